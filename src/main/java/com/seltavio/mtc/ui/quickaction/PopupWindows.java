package com.seltavio.mtc.ui.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of QuickAction. All popups share one PopupWindow, so any screen can close the popup that
 * is showing; each instance puts its own content and dismiss listener on it before showing.
 */
public class PopupWindows {

	/**
	 * Replaced by every new instance.
	 */
	public static PopupWindow mWindow;
	protected WindowManager mWindowManager;
	private View mRootView;
	private PopupWindow.OnDismissListener mOnDismissListener;

	public PopupWindows(Context context) {
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Prepares the shared window for this instance. A touch outside the popup closes it.
	 */
	protected void preShow() {
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
		mWindow.setOnDismissListener(mOnDismissListener);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mOnDismissListener = listener;
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
