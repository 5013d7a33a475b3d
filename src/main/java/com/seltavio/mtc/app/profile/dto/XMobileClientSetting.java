package com.seltavio.mtc.app.profile.dto;

/**
 * Holds the X-Mobile-Client permission flags for offline save, caching, password saving, sharing
 * and file open. Every flag starts true, so any flag that is never set stays allowed.
 */
public class XMobileClientSetting {

	boolean isAllowOfflineSave = true;
	boolean isAllowCaching = true;
	boolean isAllowPWSaving = true;
	boolean isAllowSharing = true;
	boolean isAllowFileOpen = true;

	/**
	 * @return the isAllowOfflineSave
	 */
	public boolean isAllowOfflineSave() {
		return isAllowOfflineSave;
	}

	/**
	 * @param isAllowOfflineSave
	 *            the isAllowOfflineSave to set
	 */
	public void setAllowOfflineSave(boolean isAllowOfflineSave) {
		this.isAllowOfflineSave = isAllowOfflineSave;
	}

	/**
	 * @return the isAllowCaching
	 */
	public boolean isAllowCaching() {
		return isAllowCaching;
	}

	/**
	 * @param isAllowCaching
	 *            the isAllowCaching to set
	 */
	public void setAllowCaching(boolean isAllowCaching) {
		this.isAllowCaching = isAllowCaching;
	}

	/**
	 * @return the isAllowPWSaving
	 */
	public boolean isAllowPWSaving() {
		return isAllowPWSaving;
	}

	/**
	 * @param isAllowPWSaving
	 *            the isAllowPWSaving to set
	 */
	public void setAllowPWSaving(boolean isAllowPWSaving) {
		this.isAllowPWSaving = isAllowPWSaving;
	}

	/**
	 * @return the isAllowSharing
	 */
	public boolean isAllowSharing() {
		return isAllowSharing;
	}

	/**
	 * @param isAllowSharing
	 *            the isAllowSharing to set
	 */
	public void setAllowSharing(boolean isAllowSharing) {
		this.isAllowSharing = isAllowSharing;
	}

	/**
	 * @return the isAllowFileOpen
	 */
	public boolean isAllowFileOpen() {
		return isAllowFileOpen;
	}

	/**
	 * @param isAllowFileOpen
	 *            the isAllowFileOpen to set
	 */
	public void setAllowFileOpen(boolean isAllowFileOpen) {
		this.isAllowFileOpen = isAllowFileOpen;
	}
}
