package com.facebook.crypto;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Conceal's native cipher, which can't load on the JVM: AES-GCM from javax.crypto. Every stream starts
 * with its own random IV, and the entity name is the associated data, so a stream opens only under the entity that
 * sealed it; a changed byte fails the read with an IOException.
 */
public class Crypto {
    private static final String CIPHER = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SharedPrefsBackedKeyChain keyChain;

    public Crypto(SharedPrefsBackedKeyChain keyChain, SystemNativeCryptoLibrary nativeCryptoLibrary) {
        this.keyChain = keyChain;
    }

    public boolean isAvailable() {
        try {
            Cipher.getInstance(CIPHER);
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** Writes the IV to cipherStream, then the sealed data; closing the result writes the tag and closes cipherStream. */
    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        cipherStream.write(iv);
        return new CipherOutputStream(cipherStream, cipher(Cipher.ENCRYPT_MODE, iv, entity));
    }

    public InputStream getCipherInputStream(InputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException {
        byte[] iv = new byte[IV_LENGTH];
        new DataInputStream(cipherStream).readFully(iv);
        return new CipherInputStream(cipherStream, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity) throws CryptoInitializationException {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(TAG_BITS, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
