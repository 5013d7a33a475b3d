/*
 * Extracts file metadata from an HTTP response's headers at construction: content length, the
 * X-CRC value, Last-Modified text and five Allow permission flags. Each value falls back to a
 * default when its header is missing. After construction the object is a plain holder whose
 * setters can overwrite any parsed value.
 */
package com.seltavio.mtc.app.transfer.dto;

import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.util.DefaultHashMap;

import java.util.ArrayList;
import java.util.List;

public class ServerFileInfo {
	
	/**
	 * Server File cyclic redundancy check value
	 */
	private String XCRC;

	/**
	 * Server file latest file size
	 */
	private long contentLength;
	
	/**
	 * Server preferences for the file
	 */
	private boolean allowOfflineSave;
	private boolean allowCaching;
	private boolean allowPWSaving;
	private boolean allowSharing;
	private boolean allowFileOpen;
	
	/**
	 * File last modified date
	 */
	private String lastModifiedDate;

	/**
	 * Passing HTTPRespose to get the File Information
	 * @param response
	 */
	public ServerFileInfo(HttpResponse response){
		intializeParams(response);
	}

	public String getXCRC() {
		return XCRC;
	}


	public void setXCRC(String xCRC) {
		XCRC = xCRC;
	}


	public long getContentLength() {
		return contentLength;
	}


	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}


	public boolean isAllowOfflineSave() {
		return allowOfflineSave;
	}


	public void setAllowOfflineSave(boolean allowOfflineSave) {
		this.allowOfflineSave = allowOfflineSave;
	}


	public boolean isAllowCaching() {
		return allowCaching;
	}


	public void setAllowCaching(boolean allowCaching) {
		this.allowCaching = allowCaching;
	}


	public boolean isAllowPWSaving() {
		return allowPWSaving;
	}


	public void setAllowPWSaving(boolean allowPWSaving) {
		this.allowPWSaving = allowPWSaving;
	}


	public boolean isAllowSharing() {
		return allowSharing;
	}


	public void setAllowSharing(boolean allowSharing) {
		this.allowSharing = allowSharing;
	}


	public boolean isAllowFileOpen() {
		return allowFileOpen;
	}


	public void setAllowFileOpen(boolean allowFileOpen) {
		this.allowFileOpen = allowFileOpen;
	}


	public String getLastModifiedDate() {
		return lastModifiedDate;
	}


	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	/**
	 * This mehtod parsers the HTTP response header
	 * @param response
	 */
	private void intializeParams(HttpResponse response) {
		// DefaultHashMap's two-argument get returns the one-element fallback list when a header is
		// missing, so get(0) reads either the header's first value or the default.
		DefaultHashMap<String, List<String>> map = new DefaultHashMap<String,List<String>>(response.getHeaders());
		ArrayList<String> list = new ArrayList<String>();
		list.add("0");
		// A missing Content-Length gives 0; a value that is not a decimal long makes parseLong
		// throw NumberFormatException out of the constructor.
		setContentLength((Long.parseLong(map.get("Content-Length", list).get(0))));
		list = new ArrayList<String>();
		list.add("0");
		// X-CRC and Last-Modified share the "0" fallback, so a missing Last-Modified is stored as
		// the string "0", not null.
		setXCRC(map.get("X-CRC", list).get(0));
		setLastModifiedDate(map.get("Last-Modified", list).get(0));
		
		list = new ArrayList<String>();
		list.add("true");
		// Boolean.valueOf is true only for "true" in any letter case. A missing header therefore
		// gives true, while a present value such as "yes" or "1" gives false.
		setAllowOfflineSave(Boolean.valueOf(map.get("AllowOfflineSave", list).get(0)));
		setAllowCaching(Boolean.valueOf(map.get("AllowCaching", list).get(0)));
		setAllowPWSaving(Boolean.valueOf(map.get("AllowPWSaving", list).get(0)));
		setAllowSharing(Boolean.valueOf(map.get("AllowSharing", list).get(0)));
		setAllowFileOpen(Boolean.valueOf(map.get("AllowFileOpen", list).get(0)));
	}

}
