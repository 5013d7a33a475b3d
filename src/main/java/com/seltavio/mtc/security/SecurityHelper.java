/*
 * Builds an AES key specification from the bytes of a string resource that is read once when the
 * class loads, alongside string encrypt and decrypt methods declaring DataValidationException.
 */
package com.seltavio.mtc.security;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.framework.exception.DataValidationException;

import javax.crypto.spec.SecretKeySpec;

public class SecurityHelper {
    private static final String PASSWORD = MTCApp.getResString(R.string.security_helper_password);
    SecretKeySpec skeySpec = new SecretKeySpec(PASSWORD.getBytes(), "AES");

    public String encrypt(String data) throws DataValidationException {
        return data;
    }

    public String decrypt(String encryptedData) throws DataValidationException {
        return encryptedData;
    }
}
