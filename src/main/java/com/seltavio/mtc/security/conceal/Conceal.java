/*
 * Encrypts and decrypts whole files with the Conceal library, copying data in 1024-byte chunks
 * between a plain stream and a cipher stream. Each call builds its own Crypto from a keychain kept
 * in the app's shared preferences and the native crypto library. All three methods tag data with
 * one shared entity, so a file written by either encrypt method is meant to be read back by
 * decrypt with the same context. Any failure, including an unavailable native library, closes
 * whatever streams were opened and surfaces as a CipherException carrying a localized message.
 */
package com.seltavio.mtc.security.conceal;

import android.content.Context;
import android.util.Log;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.framework.exception.CipherException;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class Conceal {
    /**
     * The entity name is bound into each ciphertext, so decrypt only succeeds with the same name
     * that encrypt used; changing it makes files written earlier unreadable.
     */
    private static final Entity entity = new Entity("GSMTC");

    /**
     * Creates dest and its parent directories if needed, then overwrites it with the encrypted
     * contents of source; source itself is left unchanged.
     */
    public static void encrypt(File source, File dest, Context context) throws CipherException {
        FileOutputStream os = null;
        OutputStream encryptedOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // A new Crypto is built on every call; the key is looked up in the given context's
            // shared preferences, so encrypt and decrypt must share that storage.
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());

            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (crypto.isAvailable()) {
                // getParentFile is null when dest is a bare name with no directory part, and the
                // resulting exception is caught below and turned into a CipherException.
                if (!dest.exists()) {
                    dest.getParentFile().mkdirs();
                }
                // Creates a new file
                dest.createNewFile();

                // FileOutputStream truncates existing content, so an old file at dest is replaced
                // rather than appended to.
                os = new FileOutputStream(dest);

                // Creates an output stream which encrypts the data as
                // it is written to it and writes it out to the file.
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(os);
                encryptedOutputStream = crypto.getCipherOutputStream(
                        bufferedOutputStream,
                        entity);

                // Copy loop: read returns the byte count or -1 at end of input, so a 2500-byte
                // file arrives as 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int read;
                fileInputStream = new FileInputStream(source);
                while ((read = fileInputStream.read(buffer)) != -1) {

                    // Short reads, such as the final 452 bytes, are copied into an exact-size
                    // array so only the bytes actually read are written.
                    if (read < 1024) {
                        byte[] chunk = Arrays.copyOf(buffer, read);
                        encryptedOutputStream.write(chunk, 0, chunk.length);
                    }else{
                        encryptedOutputStream.write(buffer, 0, 1024);
                    }
                }
                // Closing the cipher stream completes the encrypted output and must follow the
                // last write; os is closed directly only on the failure path.
                fileInputStream.close();
                encryptedOutputStream.close();
            } else {
                // This exception is itself caught by the catch below, which closes streams and
                // throws a fresh CipherException with the same message.
                throw new CipherException(MTCApp.getResString(R.string.encryption_failed));
            }
        } catch (Exception e) {
            // closeQuietly skips streams still null because the failure came before they were
            // opened, and swallows close errors so the CipherException below is the one thrown.
            e.printStackTrace();
            closeQuietly(fileInputStream);
            closeQuietly(encryptedOutputStream);
            closeQuietly(os);
            throw new CipherException(MTCApp.getResString(R.string.encryption_failed));
        }
    }

    /**
     * Reverses encrypt: reads source through a decrypting stream and writes the plain bytes to
     * destination, creating its directories first; it needs the same keychain and entity that
     * produced the file.
     */
    public static void decrypt(File source, File destination, Context context) throws CipherException {
        InputStream encryptedInputStream = null;
        InputStream fileStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());

            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (crypto.isAvailable()) {
                if (!destination.exists()) {
                    destination.getParentFile().mkdirs();
                }

                // The file exists from here on; if decryption fails later, the catch closes
                // streams but leaves whatever was written so far in place.
                destination.createNewFile();
                encryptedInputStream = new FileInputStream(source);

                // Creates an input stream which decrypts the data as
                // it is read from it.
                fileStream = crypto.getCipherInputStream(
                        encryptedInputStream,
                        entity);

                byte[] buffer = new byte[1024];
                int read;
                fileOutputStream = new FileOutputStream(destination);
                // Same chunked copy as encrypt, with read counts coming from the cipher stream
                // after decryption.
                while ((read = fileStream.read(buffer)) != -1) {

                    if (read < 1024) {
                        byte[] chunk = Arrays.copyOf(buffer, read);
                        fileOutputStream.write(chunk, 0, chunk.length);
                    }else{
                        fileOutputStream.write(buffer, 0, 1024);
                    }
                }
                // The plain output is closed first; encryptedInputStream is closed directly only
                // on the failure path.
                fileOutputStream.close();
                fileStream.close();
            } else {
                throw new CipherException(MTCApp.getResString(R.string.decryption_failed));
            }
        } catch (Exception e) {
            // Read, decrypt and file errors all end here and are reported with the
            // decryption_failed message.
            Log.d("Conceal", "Ecxeption");
            closeQuietly(fileOutputStream);
            closeQuietly(fileStream);
            closeQuietly(encryptedInputStream);
            e.printStackTrace();
            throw new CipherException(MTCApp.getResString(R.string.decryption_failed));
        }
    }

    /**
     * Stream variant of encrypt: consumes source to its end and closes it on both success and
     * failure, so callers must not reuse the stream afterwards.
     */
    public static void encrypt(InputStream source, File destination, Context context) throws CipherException {
        FileOutputStream os = null;
        OutputStream encryptedOutputStream = null;
        try {
            Crypto crypto = new Crypto(
                    new SharedPrefsBackedKeyChain(context),
                    new SystemNativeCryptoLibrary());

            // Check for whether the crypto functionality is available
            // This might fail if Android does not load libaries correctly.
            if (crypto.isAvailable()) {
                if (!destination.exists()) {
                    destination.getParentFile().mkdirs();
                }
                // Creates a new file
                destination.createNewFile();

                os = new FileOutputStream(destination);

                // Creates an output stream which encrypts the data as
                // it is written to it and writes it out to the file.
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(os);
                encryptedOutputStream = crypto.getCipherOutputStream(
                        bufferedOutputStream,
                        entity);

                byte[] buffer = new byte[1024];
                int read;
                // Read sizes depend on the given stream and may fall below 1024 before the end;
                // each short read takes the copy path.
                while ((read = source.read(buffer)) != -1) {

                    if (read < 1024) {
                        byte[] chunk = Arrays.copyOf(buffer, read);
                        encryptedOutputStream.write(chunk, 0, chunk.length);
                    } else {
                        encryptedOutputStream.write(buffer, 0, 1024);
                    }
                }
                source.close();
                encryptedOutputStream.close();
            } else {
                throw new CipherException(MTCApp.getResString(R.string.encryption_failed));
            }
        } catch (Exception e) {
            // Unlike the file variants, no stack trace is printed here; the cause is dropped and
            // only the CipherException reaches the caller.
            closeQuietly(source);
            closeQuietly(encryptedOutputStream);
            closeQuietly(os);
            throw new CipherException(MTCApp.getResString(R.string.encryption_failed));
        }
    }

    /**
     * Closes a stream while ignoring null and any exception, so cleanup in the catch blocks cannot
     * replace the CipherException they throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
