package com.seltavio.mtc.ui.helper;

/**
 * Receives the button clicks of the edit box dialog MTCActivity shows, with the dialog id and
 * the text entered.
 */
public interface IEditAlertDialog {
    void onClickPositiveButtonDialog(int id, String value);

    void onClickNegativeButtonDialog(int id, String value);
}
