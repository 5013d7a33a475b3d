package com.seltavio.mtc.ui.helper;

/**
 * Receives the button clicks of the two-field dialog (user name / e-mail) MTCActivity shows.
 */
public interface IEditAlertDialogLostDetails {
    void onClickPositiveButtonDialog(int id, String first, String second);

    void onClickNegativeButtonDialog(int id, String first, String second);
}
