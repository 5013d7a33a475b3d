package com.seltavio.mtc.ui.helper;

/**
 * Receives the device back key from MainNavigationActivity for the module on screen.
 */
public interface BackPressedCallback {
    void onBackPressedCallback();
}
