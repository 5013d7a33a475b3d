package com.seltavio.mtc.ui.helper;

/**
 * Told by MTCEditTextView after text was pasted into it.
 */
public interface ITextpasteListner {
    void onTextPaste();
}
