package com.seltavio.mtc.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.appview.MTCEditTextView;
import com.seltavio.mtc.ui.appview.MTCTextView;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialogLostDetails;
import com.seltavio.mtc.ui.quickaction.ActionItem;
import com.seltavio.mtc.ui.quickaction.QuickAction;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MTCActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Labels of the file quick actions
     **/
    public static String[] icons;
    private static IAlertDialog alert;
    private static IEditAlertDialog editBoxAlert;
    private static IEditAlertDialogLostDetails editBoxAlertProfiles;
    public static AlertDialog alertDialog;
    public static int itemCount;
    public ProgressDialog progressDialogDownload = null;
    public static QuickAction quickAction;
    public static QuickAction quickDirAction;
    public ActionBar actionBar;
    public static ProgressDialog progressDialog;
    private Dialog dialog;
    private EditText input;
    MainNavigationActivity context;
    private AlertDialog.Builder builder;
    public int dialogId;
    int i;
    MTCPreferences preferences;
    private boolean isLightThemeSelected = false;
    private MTCEditTextView etUserName;
    private MTCEditTextView etEmailAddress;
    /**
     * Local context
     */
    private Context mContext;
    /**
     * Local toast object
     */
    Toast toast;
    /**
     * Local list of action items
     */
    private ArrayList<ActionItem> actionItemArray;
    /**
     * Local array of Drawable icons
     */
    Drawable[] ic;

    /**
     * Initiate common UI elements
     */
    protected abstract void initUI();

    /**
     * Applies UI changes based on the call back received
     *
     * @param profile Profile object could be NULL.
     */
    public void setUI(final Profile profile) {

    }

    /**
     * called on Screen Outside Clicked
     *
     * @param view View object
     */
    @Override
    public void onClick(final View view) {

        view.getId();

        // Any click routed to this listener hides the soft keyboard, whatever view was tapped.
        hideSoftInputFromWindow();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getBaseContext();
        // One toast per activity, reused by showToast so that each message updates this object
        // instead of creating another toast.
        toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    /**
     * Shows Progress Dialog with Loading text
     *
     * @param context       View object
     * @param loadingString Message that will appear on Activity
     */
    public final void showProgressDialog(final Context context, final String
            loadingString) {

        // default loading string, used when the caller passes none
        String finalString = loadingString;
        final Context mContext = context;

        // A null or empty message falls back to the general loading text.
        if (finalString == null || finalString.length() < 1) {
            finalString = getResString(R.string.general_loading_text);
        }

        // On the UI thread runOnUiThread runs this at once, so the previous progress dialog is
        // dismissed before the shared field is replaced below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        // progressDialog is static and shared by every activity; the alert methods dismiss
        // whatever dialog it holds when they show.
        progressDialog = ProgressDialog.show(mContext, "", finalString);
    }

    /**
     * Shows Progress Dialog
     *
     * @param context View object
     */
    public final void showProgressDialog(final Context context) {

        // An empty string selects the default loading text.
        String loadingString = "";
        showProgressDialog(context, loadingString);
    }

    /**
     * get String from resources
     *
     * @param id string id
     * @return String returns resource string
     */
    public String getResString(final int id) {

        // Resolves the id against this activity's resources.
        return getResources().getString(id);
    }

    /**
     * get String array from resources
     *
     * @param id string array id
     * @return String[] returns resource string array
     */
    protected String[] getResStringArray(final int id) {
        return getResources().getStringArray(id);
    }


    /**
     * Shows toast if it is not already showing
     *
     * @param msgText  Message that will appear via toast
     * @param duration Time to show toast
     */
    public void showToast(final String msgText, final int duration) {
        hideSoftInputFromWindow();
        // Skips the call while the shared toast's view is attached to a window, visible or
        // invisible, so repeated calls do not queue toasts. A new message is dropped rather than
        // replacing the one on screen. Text toasts have no view from API 30 on.
        if (toast.getView() == null || !(toast.getView().getWindowVisibility() == View.VISIBLE || toast.getView()
                .getWindowVisibility() == View.INVISIBLE)) {
            toast.setText(msgText);
            toast.setDuration(duration);
            toast.show();
        }
    }

    /**
     * Shows Alert Dialog
     *
     * @param one    Message that will appear for Display
     * @param parent Activity that will take care of callback
     */
    public void showAlertForbidden(final String one, Context parent) {

        String message = one + " " + getString(R.string.file_access_denied);

        // parent must implement IAlertDialog and be an activity; the alert uses id 1.
        showAlertDialogOK(message, 1, (IAlertDialog) parent);
    }

    /**
     * Show the error message for Delete API on user Screen
     *
     * @param mContext Context of Screen
     * @param msg      error message
     */

    public void showAlertDeleteFailed(final Context mContext, final String msg) {
        showAlertDialogOK(msg, 1, (IAlertDialog) mContext);
    }

    /**
     * Show Alert Dialog with one button
     *
     * @param message Message that will appear for Display
     * @param dialog  Activity that will take care of callback
     * @param id      Unique ID to find origin of call back
     */
    public void showAlertDialogOK(final String message, final int id,
                                  final IAlertDialog dialog) {

        // Single OK button, no title, centred message.
        showAlertDialog(message, getResString(R.string.general_ok_button_title), "", "", id,
                dialog, Gravity.CENTER);
    }

    /**
     * Show Alert Dialog with one button
     *
     * @param message Message that will appear for Display
     * @param dialog  Activity that will take care of callback
     * @param id      Unique ID to find origin of call back
     */
    public void showAlertDialogOK(final String message, final String title, final int id,
                                  final IAlertDialog dialog) {

        showAlertDialog(message, getResString(R.string.general_ok_button_title), "", title, id,
                dialog, Gravity.CENTER);
    }

    /**
     * Show Alert Dialog with one button
     *
     * @param message Message that will appear for Display
     * @param dialog  Activity that will take care of callback
     * @param id      Unique ID to find origin of call back
     */
    public void showAlertDialogOK(final String message, final String title, final int id,
                                  final IAlertDialog dialog,int gravity) {

        showAlertDialog(message, getResString(R.string.general_ok_button_title), "", title, id,
                dialog, gravity);
    }

    /**
     * Show Alert Dialog with two buttons
     *
     * @param message    Message that will appear for Display
     * @param ButtonOne  dialog button text
     * @param ButtonTwo  dialog button text
     * @param dialogType dialog type Cancel, Delete
     * @param dialog     Activity that will take care of callback
     */
    public void showAlertDialogOKCancel(final String message, final String ButtonOne,
                                        final String ButtonTwo, final int dialogType,
                                        final IAlertDialog dialog) {

        showAlertDialog(message, ButtonOne, ButtonTwo, "", dialogType, dialog, Gravity.CENTER);
    }

    /**
     * Show Alert Dialog with Only One Text Button
     *
     * @param message       Message that will appear for Display
     * @param oneButtonOnly dialog button text
     * @param id            Unique ID to find origin of call back
     * @param dialog        Activity that will take care of callback
     */
    public void showAlertDialog(final String message, final String oneButtonOnly, final int id,
                                final IAlertDialog dialog) {

        showAlertDialog(message, oneButtonOnly, "", "", id, dialog, Gravity.CENTER);
    }

    /**
     * Show Alert Dialog with one or two buttons
     *
     * @param message    Message that will appear for Display
     * @param buttonOne  dialog button text
     * @param buttonTwo  dialog button text
     * @param title      Message that will appear for title
     * @param dialogType dialog type
     * @param dialog     Activity that will take care of callback
     * @param gravity    gravity of the message text
     */
    public void showAlertDialog(final String message, final String buttonOne,
                                final String buttonTwo, final String title,
                                final int dialogType, final IAlertDialog dialog,int gravity) {

        hideSoftInputFromWindow();

        alert = dialog;
        dialogId = dialogType;

        // The callback is cast to Context here and to Activity below, so it must be an activity
        // that also implements IAlertDialog.
        builder = new AlertDialog.Builder((Context) dialog);
        builder.setTitle(title);
        builder.setMessage(message);

        // Two non-empty labels give positive and negative buttons; only the first gives a single
        // neutral button; an empty first label gives no buttons at all. Labels must not be null
        // because their length is read, so callers pass "" for an absent label.
        if (buttonOne.length() > 0 && buttonTwo.length() > 0) {
            builder.setPositiveButton(buttonOne, MTCActivity.this);
            builder.setNegativeButton(buttonTwo, MTCActivity.this);
        } else if (buttonOne.length() > 0 && buttonTwo.length() <= 0) {
            builder.setNeutralButton(buttonOne, MTCActivity.this);
        }
        final AlertDialog.Builder alertBuilder = builder;

        ((Activity) dialog).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Any progress dialog still showing is closed before the alert appears.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                alertDialog = alertBuilder.create();
                // Back and outside touches cannot close it, so the only way out is a button, and
                // every button reaches onClick.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                // The message view exists only after show(), so the gravity has to be applied
                // after it.
                TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                messageTextView.setGravity(gravity);

            }
        });
    }

    /**
     * Dismiss Alert Dialog
     */
    public void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * showAlertDialogForTimer
     *
     * @param message    Message that will appear for Display
     * @param ButtonOne  dialog button text
     * @param ButtonTwo  dialog button text
     * @param dialogType dialog type Cancel, Delete
     * @param dialog     Activity that will take care of callback
     */
    public void showAlertDialogForTimer(final String message, final String ButtonOne,
                                        final String ButtonTwo, final int dialogType,
                                        final IAlertDialog dialog) {

        hideSoftInputFromWindow();

        alert = dialog;
        dialogId = dialogType;

        builder = new AlertDialog.Builder((Context) dialog);
        builder.setMessage(message);

        if (ButtonOne.length() > 0 && ButtonTwo.length() > 0) {
            builder.setPositiveButton(ButtonOne, MTCActivity.this);
            builder.setNegativeButton(ButtonTwo, MTCActivity.this);
        } else if (ButtonOne.length() > 0 && ButtonTwo.length() <= 0) {
            builder.setNeutralButton(ButtonOne, MTCActivity.this);
        }

        final AlertDialog.Builder alertBuilder = builder;

        ((Activity) dialog).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Unlike showAlertDialog, a showing progress dialog is left open, and the message
                // is always centred.
                alertDialog = alertBuilder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                messageTextView.setGravity(Gravity.CENTER);

            }
        });
    }

    /**
     * showAlertDialogForSingleClick
     *
     * @param message    Message that will appear for Display
     * @param ButtonOne  dialog button text
     * @param ButtonTwo  dialog button text
     * @param NButton    neutral dialog button text
     * @param dialogType dialog type Cancel, Delete
     * @param dialog     Activity that will take care of callback
     */
    public void showAlertDialogForSingleClick(final String message, final String ButtonOne,
                                              final String ButtonTwo, final String NButton, final int dialogType,
                                              final IAlertDialog dialog) {

        hideSoftInputFromWindow();

        alert = dialog;
        dialogId = dialogType;

        builder = new AlertDialog.Builder((Context) dialog);
        builder.setMessage(message);
        // All three buttons are set regardless of their labels; a neutral click is reported as
        // neutral only when the id is 31.
        builder.setPositiveButton(ButtonOne, MTCActivity.this);
        builder.setNegativeButton(ButtonTwo, MTCActivity.this);
        builder.setNeutralButton(NButton, MTCActivity.this);

        final AlertDialog.Builder alertBuilder = builder;

        ((Activity) dialog).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                alertDialog = alertBuilder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                messageTextView.setGravity(Gravity.CENTER);

            }
        });
    }

    /**
     * Show Alert Dialog with two buttons for security policies
     *
     * @param message    Message that will appear for Display
     * @param ButtonOne  dialog button text
     * @param ButtonTwo  dialog button text
     * @param title      dialog title
     * @param dialogType dialog type Cancel, Delete
     * @param dialog     Activity that will take care of callback
     */
    public void showAlertDialogForSecurityPolicies(final String message, final String ButtonOne,
                                                   final String ButtonTwo, final String title, final int dialogType,
                                                   final IAlertDialog dialog) {

        hideSoftInputFromWindow();

        alert = dialog;
        dialogId = dialogType;

        builder = new AlertDialog.Builder((Context) dialog);
        builder.setTitle(title);
        builder.setMessage(message);

        if (ButtonOne.length() > 0 && ButtonTwo.length() > 0) {
            builder.setPositiveButton(ButtonOne, MTCActivity.this);
            builder.setNegativeButton(ButtonTwo, MTCActivity.this);
        } else if (ButtonOne.length() > 0 && ButtonTwo.length() <= 0) {
            builder.setNeutralButton(ButtonOne, MTCActivity.this);
        }

        final AlertDialog.Builder alertBuilder = builder;

        ((Activity) dialog).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Same flow as showAlertDialog, but the message is always centred.
                alertDialog = alertBuilder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                messageTextView.setGravity(Gravity.CENTER);

            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * showProgressCancelDialog
     *
     * @param message    Message that will appear for Display
     * @param one        dialog button text
     * @param title      dialog title
     * @param dialogType dialog type Cancel, Delete
     * @param dialog     Activity that will take care of callback
     */
    public void showProgressCancelDialog(final String message, final String one,
                                         final String title, final int dialogType, final IAlertDialog dialog) {


        // Shares alert and dialogId with the alert methods; its Cancel button reaches onClick as a
        // negative click carrying dialogType.
        alert = dialog;

        // Replaces the shared progressDialog reference and shows it directly, so this must run on
        // the UI thread.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog((Context) dialog);
        progressDialog.setMessage(message);
        progressDialog.setTitle(title);
        dialogId = dialogType;
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string
                .general_cancel_button_title), MTCActivity.this);
        progressDialog.show();
    }

    /**
     * One listener serves every alert, progress cancel button and button dialog shown from this
     * class. The callback target and id come from alert and dialogId, which each show call
     * overwrites, so a click is reported to whichever caller showed a dialog last.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                // The neutral button is reported as such only for the three-button dialog 31; for
                // any other id it is the OK of a one-button alert, which the callback takes as the
                // positive answer.
                if (dialogId == 31) {
                    alert.onClickNeutralDialog(dialogId);
                    dialog.dismiss();
                } else {
                    alert.onClickPositiveButtonDialog(dialogId);
                    dialog.dismiss();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                alert.onClickNegativeButtonDialog(dialogId);
                dialog.dismiss();
                break;

            case DialogInterface.BUTTON_POSITIVE:
                Log.d("TAG","positive");
                // Unlike the negative branch, no dismiss is called here; closing is left to the
                // callback or to the dialog's own button handling.
                alert.onClickPositiveButtonDialog(dialogId);
                break;
        }
        // Runs after every button, including any value the switch does not handle.
        hideSoftInputFromWindow();
    }

    /**
     * Display Alert with a dialog box for user name and email input
     *
     * @param message    message for user
     * @param ok         positive button text
     * @param cancel     negative button text
     * @param dialogType help us identify the which method called it
     * @param dialog     return the data to activity
     */

    public void showAlertWithEditBox(String message, String ok, String cancel,
                                     final int dialogType, IEditAlertDialogLostDetails dialog) {
        // The callback target is static and overwritten by each call; the cast below requires it
        // to be an activity.
        editBoxAlertProfiles = dialog;

        this.dialog = new Dialog((Context) dialog);
        preferences = MTCPreferences.getInstance(getBaseContext());
        isLightThemeSelected = preferences
                .getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.dialog.setContentView(R.layout.forgot_user_details_dialog);

        MTCTextView tvTitle = (MTCTextView) this.dialog.findViewById(R.id
                .tv_dialog_message);
        etUserName = (MTCEditTextView) this.dialog.findViewById(R.id.et_user_name_dialog);
        etEmailAddress = (MTCEditTextView) this.dialog.findViewById(R.id.et_email_address_dialog);

        tvTitle.setTextColor(getResources().getColor(R.color.white));
        etUserName.setTextColor(getResources().getColor(R.color.white));
        etUserName.setHintTextColor(getResources().getColor(R.color.white));
        etEmailAddress.setTextColor(getResources().getColor(R.color.white));
        etEmailAddress.setHintTextColor(getResources().getColor(R.color.white));

        tvTitle.setText(message);
        // Type 41 asks for an email address and its confirmation; 42 asks for a user name and an
        // email address. Any other value keeps the layout's own hints.
        if (dialogType == 41) {
            etUserName.setHint(getString(R.string.forgotUN_emailAddess_PlaceHolderTitle));
            etUserName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            etEmailAddress.setHint(getString(R.string.forgotUN_Confirm_emailAddess_PlaceHolderTitle));
            etEmailAddress.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (dialogType == 42) {
            etUserName.setHint(getString(R.string.forgotUN_userName_PlaceHolderTitle));
            etUserName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            etEmailAddress.setHint(getString(R.string.forgotUN_emailAddess_PlaceHolderTitle));
            etEmailAddress.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        }


        // Both fields are capped at FILE_NAME_MAX_CHARACTERS characters as they are typed.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(AppConstants.FILE_NAME_MAX_CHARACTERS);
        etUserName.setFilters(FilterArray);
        etEmailAddress.setFilters(FilterArray);

        final Button btnPositive = (Button) this.dialog.findViewById(R.id.btn_ok);
        Button btnNegative = (Button) this.dialog.findViewById(R.id.btn_cancel);


        etUserName.setSelection(etUserName.getText().length());
        etEmailAddress.setSelection(etEmailAddress.getText().length());

        btnPositive.setText(ok);
        btnPositive.setTextColor(getResources().getColor(R.color.text_hint_color));
        btnNegative.setText(cancel);
        // OK starts disabled and grey. It is enabled here only if both fields already hold text,
        // otherwise only by the watchers below.
        btnPositive.setEnabled(false);

        // Not cancelable, so the dialog closes only through its two buttons, and each of them
        // reports to the callback.
        this.dialog.setCancelable(false);

        if (etUserName.getText().length() > 0 && etEmailAddress.getText().length() > 0) {
            btnPositive.setEnabled(true);
            btnPositive.setTextColor(getResources().getColor(R.color.white));
        }


        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface paramDialog) {
                hideSoftInputFromWindow();
            }
        });
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Enables OK only when this field is non-blank, the other field is non-empty, and
                // the email address (this field for type 41, the other field for type 42) matches
                // the email pattern. For type 41 the other field is not rechecked, so the button
                // state follows whichever field was edited last.
                if (!s.toString().trim().equals("") && etEmailAddress.getText().toString()
                        .length() > 0) {

                    if (Patterns.EMAIL_ADDRESS.matcher(dialogType == 42 ? etEmailAddress.getText() : s).matches()) {
                        btnPositive.setEnabled(true);
                        btnPositive.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btnPositive.setEnabled(false);
                        btnPositive.setTextColor(getResources().getColor(R.color
                                .text_hint_color));
                    }

                } else {
                    btnPositive.setEnabled(false);
                    btnPositive.setTextColor(getResources().getColor(R.color.text_hint_color));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule from the other field: this one must be a non-blank email address and
                // the first field non-empty.
                if (!s.toString().trim().equals("") && etUserName.getText().toString()
                        .length() > 0) {

                    if (Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                        btnPositive.setEnabled(true);
                        btnPositive.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btnPositive.setEnabled(false);
                        btnPositive.setTextColor(getResources().getColor(R.color
                                .text_hint_color));
                    }

                } else {
                    btnPositive.setEnabled(false);
                    btnPositive.setTextColor(getResources().getColor(R.color.text_hint_color));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow(v);
                hideSoftKeyboard();

                // Values are passed on as typed, without trimming.
                returnCallback(etUserName.getText().toString(), etEmailAddress.getText().toString());

            }

            /**
             * pass the user input to relative screen
             * @param userName user Input value
             * @param emailAddress user Input value
             */
            private void returnCallback(String userName, String emailAddress) {
                editBoxAlertProfiles.onClickPositiveButtonDialog(dialogType, userName, emailAddress);
                hideSoftInputFromWindow(btnPositive);
                MTCActivity.this.dialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel reports empty strings, not the typed values.
                editBoxAlertProfiles.onClickNegativeButtonDialog(dialogType, "", "");

                hideSoftInputFromWindow(btnNegative);
                MTCActivity.this.dialog.dismiss();

            }
        });

        ((Activity) dialog).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCActivity.this.dialog.show();


            }
        });

    }


    /**
     * Display Alert with a dialog box for user input
     *
     * @param message     message for user
     * @param positiveMsg positive button text
     * @param negativeMsg negative button text
     * @param title       main title for the dialog box
     * @param dialogType  help us identify the which method called it
     * @param dialog      return the data to activity
     * @param buttonId    trigger to show which buttons should be enable OK/Cancel or OK.
     * @param text        initial text of the input box
     */

    public void showAlertWithEditBox(String message, String positiveMsg, String negativeMsg, String
            title, final int dialogType, IEditAlertDialog dialog, int buttonId, final String text) {

        // characters not allowed in file and folder names
        final Pattern pattern = Pattern.compile("[\\\\/:*?\"<>!]");

        // Forces the keyboard open before the dialog is built; it is hidden again on dismiss and
        // on each button.
        showSoftKeyboard();
        editBoxAlert = dialog;

        this.dialog = new Dialog((Context) dialog);
        this.dialog.setContentView(R.layout.edit_text_dialog);

        input = (EditText) this.dialog.findViewById(R.id.et_dialog);

        // Type 34 is a masked password entry with no prefill. Every other type starts with the
        // given text, with the cursor placed at its end below.
        if (dialogType == 34) {
            input.setHint(getString(R.string.profile_input_hint_password));
            input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            input.setHint("");
            input.setTransformationMethod(null);
            input.setText(text);
        }

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(AppConstants.FILE_NAME_MAX_CHARACTERS);
        input.setFilters(FilterArray);

        final Button btnPositive = (Button) this.dialog.findViewById(R.id.btn_ok);
        Button btnNegative = (Button) this.dialog.findViewById(R.id.btn_cancel);


        this.dialog.setTitle(title);

        input.setSelection(input.getText().length());

        btnPositive.setText(positiveMsg);
        btnPositive.setTextColor(getResources().getColor(R.color.text_hint_color));
        btnNegative.setText(negativeMsg);
        btnPositive.setEnabled(false);
        // Cancelable: back or an outside touch closes the dialog without any callback, and
        // onDismiss only hides the keyboard.
        this.dialog.setCancelable(true);
        if (input.getText().length() > 0) {

            btnPositive.setEnabled(true);
            btnPositive.setTextColor(getResources().getColor(R.color.white));
        }

        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface paramDialog) {

                hideSoftInputFromWindow();
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // OK is enabled only while the text is not blank; whitespace alone keeps it
                // disabled.
                if (!s.toString().trim().equals("")) {

                    btnPositive.setEnabled(true);
                    btnPositive.setTextColor(getResources().getColor(R.color.white));

                } else {
                    btnPositive.setEnabled(false);
                    btnPositive.setTextColor(getResources().getColor(R.color.text_hint_color));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard Done action runs the same checks as the OK button below, so the two must be
        // changed together.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInputFromWindow(v);
                    hideSoftKeyboard();

                    String value = "";

                    if (input.getText() != null) {
                        value = input.getText().toString().trim();
                    }

                    // If the text is empty after trimming, a toast explains the problem and the
                    // dialog stays open.
                    if (value.length() == 0) {
                        if (dialogType == 34) {
                            showToast(getResString(R.string.profile_enter_password_alertmsg), Toast
                                    .LENGTH_SHORT);
                        } else {
                            showToast(getResString(R.string.profile_enter_value_alertmsg), Toast
                                    .LENGTH_SHORT);
                        }
                    } else {

                        // Types 100, 104 and 105 are file or folder names and are checked for
                        // forbidden characters. Other types accept any non-blank value.
                        if (dialogType == 100 ||
                                dialogType == 104 ||
                                dialogType == 105) {

                            // find() rejects the name if any single character from the pattern
                            // appears anywhere in it.
                            Matcher m = pattern.matcher(value);
                            if (m.find()) {
                                showToast(getResString(R.string.file_folder_vaidation_error_msg), Toast.LENGTH_SHORT);
                            } else {
                                returnCallback(value);
                            }
                        } else {
                            returnCallback(value);
                        }
                    }

                    return true;
                }

                return false;
            }

            /**
             * Pass the value to screen which had called this
             * @param value user input
             */
            private void returnCallback(String value) {
                // The value passed back is the trimmed text.
                editBoxAlert.onClickPositiveButtonDialog(dialogType, value);
                hideSoftInputFromWindow(btnPositive);
                MTCActivity.this.dialog.dismiss();
            }

        });

        btnPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInputFromWindow(v);
                hideSoftKeyboard();

                String value = "";

                if (input.getText() != null) {
                    value = input.getText().toString().trim();
                }

                if (value.length() == 0) {
                    if (dialogType == 34) {
                        showToast(getResString(R.string.profile_enter_password_alertmsg), Toast
                                .LENGTH_SHORT);
                    } else {
                        showToast(getResString(R.string.profile_enter_value_alertmsg), Toast
                                .LENGTH_SHORT);
                    }
                } else {
                    if (dialogType == 100 ||
                            dialogType == 104 ||
                            dialogType == 105) {

                        Matcher m = pattern.matcher(value);
                        if (m.find()) {
                            showToast(getResString(R.string.file_folder_vaidation_error_msg), Toast.LENGTH_SHORT);
                        } else {
                            returnCallback(value);
                        }
                    } else {
                        returnCallback(value);
                    }
                }
            }

            /**
             * Pass the value to screen which had called this
             * @param value user Input
             */
            private void returnCallback(String value) {
                editBoxAlert.onClickPositiveButtonDialog(dialogType, value);

                hideSoftInputFromWindow(btnPositive);
                MTCActivity.this.dialog.dismiss();
            }

        });

        btnNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel reports the raw text, untrimmed, so the caller can keep what was typed.
                String value = "";

                if (input.getText() != null) {
                    value = input.getText().toString();
                }

                editBoxAlert.onClickNegativeButtonDialog(dialogType, value);

                hideSoftInputFromWindow(btnNegative);
                MTCActivity.this.dialog.dismiss();

            }
        });

        ((Activity) dialog).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MTCActivity.this.dialog.show();


            }
        });
    }

    /**
     * Forces hide soft key board
     */
    public void hideSoftInputFromWindow() {
        InputMethodManager inputManager1 = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // Uses the activity window's token. With HIDE_NOT_ALWAYS, a keyboard opened with
        // SHOW_FORCED, as showSoftKeyboard does, stays up.
        inputManager1.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Forces hide soft key board for the view passed in.
     *
     * @param v view with focus
     */
    public void hideSoftInputFromWindow(View v) {
        InputMethodManager inputManager1 = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so it also reaches views inside a dialog, whose
        // window is not the activity's.
        inputManager1.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides soft key board for the view passed in, only if it was shown implicitly.
     *
     * @param v view with focus
     */
    public void hideSoftInputFromWindowto(View v) {
        InputMethodManager inputManager1 = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides only a keyboard that was not explicitly requested.
        inputManager1.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Show Soft Keyboard
     */
    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput opens a hidden keyboard; with HIDE_IMPLICIT_ONLY an explicitly shown
        // keyboard stays up. SHOW_FORCED keeps it open until it is explicitly hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hide Soft Keyboard
     */
    public void hideSoftKeyboard() {
        // The soft input mode set here stays in effect for this activity's window after the call.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        InputMethodManager mgr = (InputMethodManager) getBaseContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (mgr.isActive()) {
            mgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    /**
     * Initiate Quick Actions
     *
     * @param context Adds actions using Main navigation
     */
    public void initQuickAction(MainNavigationActivity context) {


        actionItemArray = new ArrayList<>();
        this.context = context;
        // The quick action popups are static and are created only once, on the navigation
        // activity's context. Later calls reuse the same instances and pass them freshly built
        // item lists.
        if (quickAction == null) {
            quickAction = new QuickAction(MainNavigationActivity.mNavContext, 0);
        }
        if (quickDirAction == null) {
            quickDirAction = new QuickAction(MainNavigationActivity.mNavContext, 0);
        }


        quickAction.drawLightActionItemIcon();
        quickDirAction.drawLightActionItemIcon();

        // icons and ic are parallel arrays: the label at index n belongs to the icon at index n,
        // and the overflow entry must stay at index 7.
        icons = new String[]{AppConstants.MORE_DOWNLOAD, AppConstants.MORE_PREVIEW, AppConstants.MORE_OPENIN, AppConstants.MORE_VAULT, AppConstants.MORE_SHARE, AppConstants.MORE_RENAME, AppConstants.MORE_DELETE, AppConstants.MORE_MORETEXT};

        ic = new Drawable[]{getResources().getDrawable(R.drawable.ic_download), getResources().getDrawable(R.drawable.ic_preview), getResources().getDrawable(R.drawable.ic_open_in), getResources().getDrawable(R.drawable.ic_add_to_vault), getResources().getDrawable(R.drawable.ic_share), getResources().getDrawable(R.drawable.ic_rename), getResources().getDrawable(R.drawable.ic_delete), getResources().getDrawable(R.drawable.ic_more)};


        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width;
        // Measures the full physical width, including system decorations, through reflection:
        // getRawWidth on API 14 to 16 and getRealSize on 17 and up. Any reflection failure, and
        // any older API, falls back to widthPixels, which can be smaller and so give fewer slots.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception ignored) {
                width = outMetrics.widthPixels;
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width = realSize.x;
            } catch (Exception ignored) {
                width = outMetrics.widthPixels;
            }
        } else {
            width = outMetrics.widthPixels;
        }

        Log.d("Width Pixels", "" + width);
        int finalActions=0;
        // Slot count from the measured width: up to 320 px gives 3, up to 560 gives 4, up to 1100
        // gives 5. Above that, width / 80 is at least 13 (1101 / 80), so the seven-item branch
        // below is taken exactly when the width exceeds 1100.
        if (width <= 320) {
            finalActions = 3;
        } else if (width > 320 && width <= 560) {
            finalActions = 4;
        } else if (width > 560 && width <= 1100) {
            finalActions = 5;
        } else {
            finalActions = width / 80;
        }


        /** quick action for Folder **/
        ActionItem actionFolderitem1 = new ActionItem(13, AppConstants.MORE_FOL_CREATE, getResources().getDrawable(R.drawable.ic_create_subfolder), false);
        ActionItem actionFolderitem2 = new ActionItem(14, AppConstants.MORE_FOL_RENAME, getResources().getDrawable(R.drawable.ic_rename), false);
        ActionItem actionFolderitem3 = new ActionItem(15, AppConstants.MORE_FOL_DELETE, getResources().getDrawable(R.drawable.ic_delete), false);

        // Folder actions use ids 13 to 15, apart from the file action ids 1 to 8.
        actionItemArray.add(actionFolderitem1);
        actionItemArray.add(actionFolderitem2);
        actionItemArray.add(actionFolderitem3);
        quickDirAction.addActionItem(actionItemArray);

        actionItemArray = new ArrayList<>();


        /** quick action for file **/
        itemCount = 0;
        // When fewer than seven slots fit, the last slot is always the overflow entry (id 8,
        // icons[7]) and the earlier slots take items in array order. At 480 px finalActions is 4,
        // giving ids 1, 2 and 3 with the first three labels, then id 8. At 1080 px it is 5, giving
        // ids 1 to 4, then id 8.
        if (finalActions < 7) {
            while (itemCount < finalActions) {
                ActionItem actionItem;
                if (itemCount == finalActions - 1) {
                    actionItem = new ActionItem(8, icons[7], ic[7], false);
                } else {
                    actionItem = new ActionItem(itemCount + 1, icons[itemCount], ic[itemCount], false);
                }
                actionItemArray.add(actionItem);
                ++itemCount;
            }
        } else {
            // With seven or more slots, all seven file actions are added with ids 1 to 7 and there
            // is no overflow entry. icons and ic are read with the same counter, so both must keep
            // at least eight entries in matching order.
            while (itemCount < 7) {
                Log.d("ItemCount", "" + itemCount);
                ActionItem actionItem = new ActionItem(itemCount + 1, icons[itemCount], ic[itemCount], false);
                actionItemArray.add(actionItem);
                ++itemCount;
            }
        }
        quickAction.addActionItem(actionItemArray);

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Received the crc information from worker thread in HTTP Errror or Success
     *
     * @param response http Response object
     */
    public void displayCRCResponseFromServer(HttpResponse response) {

    }

    /**
     * @param object callback object
     */
    public void displayDirectoryList(CallbackReturnObject object) {

    }

    /**
     * Get List from DB
     *
     * @param object callback object
     */
    public void displayListFromDB(CallbackReturnObject object) {

    }

    /**
     * Refresh List from DB
     */
    public void refreshListFromDB(
    ) {

    }

    /**
     * No action Defined
     */
    public void cancelTimerTask() {

    }

    /**
     * Displays File not found error msg
     */
    public void filenotfound() {

    }

    /**
     * Displays Socket Timeout error msg
     */
    public void socketTimeoutException() {

    }

    /**
     * on Encryption Complete
     *
     * @param title        name of file
     * @param directoryListItem file details object
     */
    public void onEncryptionComplete(final String title, final DirectoryListItem directoryListItem){

    }


    /**
     * on Encryption Complete
     *
     * @param title        name of file
     * @param vaultListItem file details object
     */
    public void onEncryptionComplete(final String title, final VaultListItem vaultListItem){

    }

    /**
     * on Decryption Complete
     *
     * @param title        name of file
     * @param directoryListItem file details object
     */
    public void onDecryptionComplete(final String title, final DirectoryListItem directoryListItem){

    }
    /**
     * Error Handler
     *
     * @param exception error message
     */
    public void onError(Exception exception){}

}
