package com.seltavio.mtc.ui.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One row of a QuickAction: id, title, icon, and whether it belongs to the vault.
 */
public class ActionItem {

	private int actionId = -1;
	private String title;
	private Drawable icon;
	private boolean vaultItem;
	private boolean clickable = true;

	public ActionItem() {
	}

	public ActionItem(int actionId, String title, Drawable icon, boolean isVaultItem) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
		this.vaultItem = isVaultItem;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isVaultItem() {
		return vaultItem;
	}

	/**
	 * No item keeps the popup open after a click.
	 */
	public boolean isSticky() {
		return false;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
