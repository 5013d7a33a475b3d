/*
 * Static file helpers compute CRC32 checksums of a whole stream, a file path or a byte range as
 * lowercase hex, and compare such strings numerically. Other helpers read streams, look up MIME
 * types, format sizes and build cache-file paths. Three tests classify a transfer type byte
 * against fixed code sets.
 */
package com.seltavio.mtc.util;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

public class FileUtils {
    
    private static LoggerService logService = new LoggerService();
    private static Logger logger = LoggerFactory.getLogger(FileUtils.class);
    
    /**
     * Reads to the end of the stream without closing it, so the caller keeps ownership.
     * Long.toHexString drops leading zeros, so a result can be shorter than eight digits.
     */
    public static String getFileCRC(InputStream in) throws IOException {
        CRC32 crc = new CRC32();
        int cnt;
        byte[] buff = new byte[16 * 1024];

        while ((cnt = in.read(buff)) != -1) {
            crc.update(buff, 0, cnt);
        }

        return Long.toHexString(crc.getValue());
    }

    public static String getFileCRCByLocalPath(String filePath) {
        // "-1" is returned for a null path or when opening or reading fails.
        String crcValue = "-1";
        if (filePath != null) {
            FileInputStream in = null;
            try {
                File f = new File(filePath);
                in = new FileInputStream(f);
                BufferedInputStream bis = new BufferedInputStream(in);
                crcValue = getFileCRC(bis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        // Closing the FileInputStream releases the file, even though the
                        // BufferedInputStream wrapped around it is never closed itself.
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return crcValue;

    }

    public static String getFileCRCPartial( InputStream in, long offset, long length) throws IOException {
       
        // Bytes before offset are skipped, and then at most length bytes are added to the
        // checksum.
        in.skip(offset);
        CRC32 crc = new CRC32();
        byte[] buff = new byte[16 * 1024];
        long n = 0;

        while (true) {
            int cnt = in.read(buff);
            if (cnt == -1) {
                break;
            }
            n += cnt;

            if (n > length) {
                // only the part of the last buffer that lies within length
                int r = cnt - (int) (n - length);
                byte[] b = new byte[r];
                b = Arrays.copyOf(buff, r);
                crc.update(b, 0, r);
                
                break;
            }
       
            crc.update(buff, 0, cnt);

        }
        return Long.toHexString(crc.getValue());
    }
    
    /**
     * Parsing as base-16 BigInteger ignores case, surrounding spaces and leading zeros, so
     * "00ABCDEF " equals "abcdef"; null or non-hex input gives false.
     */
    public static boolean isCRCEquals(String crcV1, String crcV2){
        boolean result = false;
        try{
            BigInteger v1 = new BigInteger(crcV1.trim(), 16);
            BigInteger v2 = new BigInteger(crcV2.trim(), 16);
            result = v1.equals(v2);
        }catch(Exception e){
            result = false;
        }
        return result;
    }
    
    /**
     * Holds everything up to the end of the stream in memory and leaves the stream open.
     */
    public static byte[] readFully(InputStream inputStream) throws IOException {

        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) != -1) {
              output.write(buffer, 0, bytesRead);
        }
            return output.toByteArray();
   }

    public static String MIMEType(String fileUrl){
        String mimeType = null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        if (null != ext) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        } else {
            Log.d("TAG", "extension is null");
        }
        return mimeType;
    }

    public static String generateUniqueFileName(String fileName){
        String ext = FileHelper.getFileExtension(fileName);
        String currentUid = UUID.randomUUID().toString();

        if(ext != null){
            ext = "." + ext;
        }
        return fileName;
    }
    
    /**
     * Accepts six codes, and isDownloadRequest accepts all of them too.
     */
    public static boolean isSingleDownloadTypeTransfer(DirectoryListItem item) {
    	byte type = item.getTransferRequestType();
    	if (type == 3 || type == 2
    			|| type == 4  
    			|| type == 8
    			|| type == 1
    			|| type == 9) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * The unit index is the base-1024 logarithm rounded down; 1536 gives index 1 and "1.50 KB",
     * while 2048 gives "2.00 KB", which the replace shortens to "2 KB".
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0 B";
        } else {
	    	//Java code that supports multiple units and digits after the decimal point 
	        String[] unit = {"B", "KB", "MB", "GB", "TB"};
	        //Get the value in the process of iterative
	        int index = (int)(Math.log10(size)/Math.log10(1024));
	        //Gets 2 digits after the decimal point
	        DecimalFormat df = new DecimalFormat("#,##0.00");       
	        //Unit conversion
	        double value = size/Math.pow(1024, index);
	        return (df.format(value)+" "+ unit[index]).replace(".00", ""); 
        }
    }

    // Use the temp file.
    public static File createCachedFile(Context context, String fileIdentifier) throws IOException {

        // Only builds the path under the app cache directory; nothing is created on disk.
        final File cacheFile = new File(context.getCacheDir() + File.separator + fileIdentifier);
        return cacheFile;
    }
    
    // Use the temp file.
    public static File createCachedFile(String context, String fileIdentifier) throws IOException {

        final File cacheFile = new File(context + File.separator + fileIdentifier);
        return cacheFile;
    }

    /**
     * Accepts eight codes, and 6, the only code isUploadRequest accepts, is not among them.
     */
    public static boolean isDownloadRequest(byte transferType) {
		if (transferType == 5
				|| transferType == 8
				|| transferType == 1
				|| transferType == 16
				|| transferType == 9
				|| transferType == 3
				|| transferType == 2
				|| transferType == 4) {
			return true;
		} else {
			return false;
		}
	}
    
    public static boolean isUploadRequest(byte transferType) {
    	if (transferType == 6) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
}
