package com.seltavio.mtc.data.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences. A key never written reads as false, 0 or null; only
 * getBooleanForSavePassword reads true.
 */
public class MTCPreferences {

    private static MTCPreferences instance;

    private final SharedPreferences preferences;

    private MTCPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("MTCPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Built from the first context given; later calls return the same instance.
     */
    public static synchronized MTCPreferences getInstance(Context context) {
        if (instance == null)
            instance = new MTCPreferences(context);
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Password saving is on until the user turns it off, as AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE
     * starts.
     */
    public boolean getBooleanForSavePassword(String key) {
        return preferences.getBoolean(key, true);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    /**
     * A null value removes the key.
     */
    public void addOrUpdateString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void addOrUpdateBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void addOrUpdateInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void addOrUpdateLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void delete(String key) {
        preferences.edit().remove(key).apply();
    }
}
