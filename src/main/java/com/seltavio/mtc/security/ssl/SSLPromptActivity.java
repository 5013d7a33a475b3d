/*
 * Shows a dialog describing a server certificate, built from values passed as intent extras, and
 * asks whether to trust it always, once, or not at all. The decision id from the intent ties the
 * dialog to a pending request. Each button press or cancel maps to an MTCDecision constant, which
 * is handed to MTCTrustManager.interactResult with that id before the activity finishes.
 */
package com.seltavio.mtc.security.ssl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seltavio.mtc.R;

public class SSLPromptActivity extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    static final String TAG = "MemorizingActivity";
    /**
     * Set in onResume from the intent, and 0 when the extra is absent.
     */
    int decisionId;

    @Override
    public void onCreate(Bundle savedState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedState);
        setTitle("");
        setContentView(R.layout.ssl_promt);

    }

    @Override
    public void onResume() {
        super.onResume();
        Intent i = getIntent();
        decisionId = i.getIntExtra("com.seltavio.mtc.security.ssl.DECISION.decisionId", 0);

        String mes = getString(R.string.mtm_accept_cert);

        Bundle bundle = i.getExtras();
        // Each detail is read by a fixed key; a missing string key is concatenated as the text
        // null, and VERSION NUMBER falls back to 0.
        mes = "" + "VERSION NUMBER \n " + bundle.getInt("VERSION NUMBER");
        mes += "\n\nSERIAL NUMBER \n " + bundle.getString("SERIAL NUMBER");
        mes += "\n\nVALID FROM \n " + bundle.getString("VALID FROM");
        mes += "\n\nVALID UNTIL \n " + bundle.getString("VALID UNTIL");
        mes += "\n\nALGORITHM \n " + bundle.getString("ALGORITHM");
        mes += "\n\nSIGNATURE ALGORITHM NAME \n " + bundle.getString("SIGNATURE ALGORITHM NAME");

        mes += "\n\nISSUER NAME \n " + bundle.getString("ISSUER NAME");
        mes += "\n\nSUBJECT \n " + bundle.getString("SUBJECT");
        mes += "\n\nPUBLIC KEY \n " + bundle.getString("PUBLIC KEY");
        mes += "\n\nSIGNATURE DATA \n " + bundle.getString("SIGNATURE DATA");
        mes += "\n\nFINGER PRINT \n " + bundle.getString("FINGER PRINT");
        mes = "\n" + mes;

        // Use the common name of the certificate as the dialog title, if it can be found
        String title = null;
        // Title trace: a SUBJECT of CN=host,O=x gives cn 0 and end 7, so the title is host; with
        // no comma after CN= the name runs to the end of the string.
        try {
            String subject = bundle.getString("SUBJECT");
            int cn = subject.indexOf("CN=");
            if (cn >= 0) {
                int end = subject.indexOf(',', cn);
                title = subject.substring(cn + 3, end < 0 ? subject.length() : end);
            }
        } catch (Exception e) {
        }
        // Covers a subject without CN= and a null subject, whose indexOf call throws into the
        // empty catch.
        if (title == null) {
            title = getString(R.string.mtm_accept_cert);
        }


        Log.d(TAG, "onResume with " + i.getExtras() + " decId=" + decisionId);
        Log.d(TAG, "data: " + i.getData());
        // onResume runs on every return to the foreground, so each resume builds and shows a new
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(mes)
                .setPositiveButton(R.string.mtm_decision_always, this)
                .setNeutralButton(R.string.mtm_decision_once, this)
                .setNegativeButton(R.string.mtm_decision_abort, this)
                .setOnCancelListener(this)
                .setCancelable(false)
                .create().show();

    }

    /**
     * Every path that ends the prompt goes through here, reporting the decision for decisionId
     * before closing the activity.
     */
    void sendDecision(int d) {
        Log.d(TAG, "Sending decision: " + d);
        MTCTrustManager.interactResult(decisionId, d);
        finish();
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Abort is the default, so any button code other than the three handled also aborts.
        int decision = MTCDecision.DECISION_ABORT;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                decision = MTCDecision.DECISION_ALWAYS;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                decision = MTCDecision.DECISION_ONCE;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                decision = MTCDecision.DECISION_ABORT;
                break;
        }
        sendDecision(decision);
    }

    /**
     * Cancelling the dialog is treated the same as pressing abort.
     */
    public void onCancel(DialogInterface dialog) {
        sendDecision(MTCDecision.DECISION_ABORT);
    }

}
