package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Stand-in for Conceal's native cipher: the AES key, made once with SecureRandom and kept Base64 in the app's
 * SharedPreferences.
 */
public class SharedPrefsBackedKeyChain {
    private static final String PREFS = "crypto";
    private static final String CIPHER_KEY = "cipher_key";

    private final SharedPreferences prefs;

    public SharedPrefsBackedKeyChain(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public byte[] getCipherKey() {
        synchronized (SharedPrefsBackedKeyChain.class) {
            String key = prefs.getString(CIPHER_KEY, null);
            if (key == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                key = Base64.encodeToString(bytes, Base64.NO_WRAP);
                prefs.edit().putString(CIPHER_KEY, key).commit();
            }
            return Base64.decode(key, Base64.NO_WRAP);
        }
    }
}
