/*
 * Splits one key=value entry at its first equals sign into a string key and a boolean value.
 */
package com.seltavio.mtc.app.profile.dto;

import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;

/**
 * 
 * 
 * This class used for parsing a key=value entry of the X-Mobile-Client settings 
 *
 */
public class KeyValueXMobileClient {
	private String key;
	/**
	 * Stays true when the entry is null or has no equals sign, which also leaves key null.
	 */
	private boolean value = true;
    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(KeyValueXMobileClient.class);

	public KeyValueXMobileClient(String keyvalue) {
		setKeyAndValue(keyvalue);

	}
	
	private void setKeyAndValue(String keyvalue) {
		if(keyvalue == null || keyvalue.indexOf("=") == -1) {
			return;
		}
		key = keyvalue.substring(0, keyvalue.indexOf("="));
		String valueString = keyvalue.substring(keyvalue.indexOf("=") + 1);
		try {
			// parseBoolean yields true only for "true" in any letter case; other text, such as
			// "yes", an empty value or "b=c" from "a=b=c", gives false.
			value = Boolean.parseBoolean(valueString);
		} catch(Exception ex) {
			logService.logError(logger, ex.getMessage());
		}
	
	}

	public String getKey() {
		return key;
	}
	public boolean getValue() {
		return value;
	}

}
