package com.seltavio.mtc.ui.helper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.CRC32;

/**
 * CRC32 of a local file, in the hex form FileUtils produces.
 */
public class CRCCheck {

    /**
     * Maps the file into memory and returns its CRC32 as Long.toHexString, or null for a null path
     * or a read error.
     */
    public static String checksumMappedFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r");
             FileChannel channel = file.getChannel()) {
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            CRC32 crc = new CRC32();
            crc.update(buffer);
            return Long.toHexString(crc.getValue());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
