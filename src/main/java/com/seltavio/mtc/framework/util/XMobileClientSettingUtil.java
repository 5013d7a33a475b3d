/*
 * Builds XMobileClientSetting objects, either empty or from a comma separated response string. The
 * five key names are read from app string resources when the class first loads, so MTCApp must be
 * able to supply resources by then. Each token is handed to KeyValueXMobileClient, and its key is
 * compared against those names.
 */
package com.seltavio.mtc.framework.util;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.dto.KeyValueXMobileClient;
import com.seltavio.mtc.app.profile.dto.XMobileClientSetting;

import java.util.StringTokenizer;

public class XMobileClientSettingUtil {

    private static final String ALLOW_OFFLINE_SAVE = MTCApp.getResString(R.string.xmobile_client_setting_util_allow_offline);
    private static final String ALLOW_CACHING = MTCApp.getResString(R.string.xmobile_client_setting_util_allow_caching);
    private static final String ALLOW_PW_SAVING = MTCApp.getResString(R.string.xmobile_client_setting_util_allow_saving);
    private static final String ALLOW_SHARING = MTCApp.getResString(R.string.xmobile_client_setting_util_allow_sharing);
    private static final String ALLOW_FILE_OPEN = MTCApp.getResString(R.string.xmobile_client_setting_util_allow_file_open);

    /**
     * Returns a new settings object holding only what its constructor sets.
     */
    public static XMobileClientSetting getSettings() {
        return new XMobileClientSetting();
    }

    /**
     * Gets the settings from string.
     *
     * @param servletResponse the servlet response
     * @return the settings
     */
    public static XMobileClientSetting getSettings(String servletResponse) {
        XMobileClientSetting mobileSettings = new XMobileClientSetting();
        // All whitespace is removed, including any inside keys or values, so " x , y " becomes
        // "x,y" and gives the tokens "x" and "y". A null response is not accepted, since
        // replaceAll is called on it directly.
        servletResponse = servletResponse.replaceAll("\\s+", "");
        // StringTokenizer skips empty tokens, so "x,,y" gives the same two tokens and an empty
        // string gives none, leaving the defaults.
        StringTokenizer tokenizer = new StringTokenizer(servletResponse, ",");

        while (tokenizer.hasMoreElements()) {
            KeyValueXMobileClient keyValueXMobileClient = new KeyValueXMobileClient(tokenizer.nextElement().toString());
            // Keys not matching any of the five names are ignored; if a key repeats, the later
            // token's value wins.
            if (keyValueXMobileClient.getKey().equals(ALLOW_OFFLINE_SAVE)) {
                mobileSettings.setAllowOfflineSave(keyValueXMobileClient.getValue());
            } else if (keyValueXMobileClient.getKey().equals(ALLOW_CACHING)) {
                mobileSettings.setAllowCaching(keyValueXMobileClient.getValue());
            } else if (keyValueXMobileClient.getKey().equals(ALLOW_PW_SAVING)) {
                mobileSettings.setAllowPWSaving(keyValueXMobileClient.getValue());
            } else if (keyValueXMobileClient.getKey().equals(ALLOW_SHARING)) {
                mobileSettings.setAllowSharing(keyValueXMobileClient.getValue());
            } else if (keyValueXMobileClient.getKey().equals(ALLOW_FILE_OPEN)) {
                mobileSettings.setAllowFileOpen(keyValueXMobileClient.getValue());
            }
        }

        return mobileSettings;
    }

}
