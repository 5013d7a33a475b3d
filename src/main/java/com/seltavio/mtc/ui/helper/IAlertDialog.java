package com.seltavio.mtc.ui.helper;

/**
 * Receives the button clicks of the alert dialogs MTCActivity shows, with the dialog id.
 */
public interface IAlertDialog {
    void onClickPositiveButtonDialog(int id);

    void onClickNegativeButtonDialog(int id);

    void onClickNeutralDialog(int id);
}
