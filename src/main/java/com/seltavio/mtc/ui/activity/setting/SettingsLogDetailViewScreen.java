package com.seltavio.mtc.ui.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingEvent;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.util.DateUtil;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.appview.MTCScrollView;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.util.UIUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This is activity class Log Detail View Screen from settings log screen.
 * Shows the events of one logging session page by page and allows mailing them.
 */
public class SettingsLogDetailViewScreen extends MTCActivity {

    /**
     * Logs text view object.
     */
    private TextView mTextViewBody;

    /**
     * Context object instance.
     */
    private Context mContext;

    /**
     * MTCPreferences object instance.
     */
    private MTCPreferences preferences;

    /**
     * This is boolean variable during theme selection.
     */
    private boolean isLightThemeSelected = false;

    /**
     * Number of log rows fetched per page.
     */
    public static final int LOG_ROW_SIZE = 200;

    /**
     * MTCScrollView object instance.
     */
    private MTCScrollView mScrollView;

    /**
     * isInitialFetch as a boolean data type for the Intial fetch.
     */
    private boolean isInitialFetch;

    /**
     * startingRowIndex as a integer data type for the Paginations.
     */
    private int startingRowIndex = 0;

    /**
     * Intent object instance.
     */
    Intent intent;

    /**
     * TextView object instance.
     */
    private TextView mTextViewDate;

    /**
     * Paint object instance.
     */
    private Paint menuPaintObject;

    /**
     * TopCenterImageView object instance.
     */
    private TopCenterImageView mBlurredImage;

    /**
     * ImageView object instance.
     */
    private ImageView mActionImage;

    /**
     * View object instance.
     */
    private View colorView;

    /**
     * Bitmap object instance for Action Menu.
     */
    private Bitmap resultMenuActionImageBitmap;

    /**
     * ArrayList object instance for the send mail icon.
     */
    private ArrayList<Object> bitmapPaintSendMailIcon;

    /**
     * Index of the selected logging session.
     */
    private String logIndex;

    /**
     * Log Time as a string variable.
     */
    private String logStartDate;

    /**
     * Log Profile Name as a string variable.
     */
    private String logProfileName;

    /**
     * List object for logging Event list instance.
     */
    private List<LoggingEvent> loggingEventList;

    /**
     * LoggerService object instance.
     */
    private LoggerService loggerService;

    /**
     * List object for logging Session List instance.
     */
    private List<LoggingSession> loggingSessionList;

    /**
     * Date instance variable.
     */
    Date logFileTime;

    /**
     * Main menu object instance.
     */
    private Menu actionMenu;

    /**
     * TextView object instance.
     */
    private TextView mTextLogProfileName;

    /**
     * This method is used to create the Settings Log View activity.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or the framework rejects it.
        super.onCreate(savedInstanceState);
        mContext = this;
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        preferences = MTCPreferences.getInstance(getBaseContext());

        // determines which theme to render theme colors as a theme
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        // The theme has to be applied before setContentView, since only views inflated afterwards
        // pick up its colours.
        if (isLightThemeSelected) {
            this.setTheme(R.style.Theme_MTCAppThemeLight);
        } else {
            this.setTheme(R.style.Theme_MTCAppTheme);
        }
        setContentView(R.layout.settings_screen_logs_details);

        // The extras are read in initUI, so the intent has to be stored first.
        intent = getIntent();

        initUI();
        // logIndex is only set at the end of initUI, so this first page request must come after
        // it.
        new ShowLogDetailTask().execute(logIndex);
    }

    /**
     * This method will add all the UI which are available in page.
     */
    @Override protected void initUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            // if theme is not selected as light theme then apply dark theme layout and background
            if (!isLightThemeSelected) {
                actionBar.setTitle("Log(s) Details");
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mContext.getString(R.color.settings_dark_action_bar_background))));
                RelativeLayout carrierDetailLayout = (RelativeLayout) this.findViewById(R.id.rl_logs_view_next_details);
                carrierDetailLayout.setBackgroundResource(R.drawable.ic_background);
            } else {
                actionBar.setTitle(Html.fromHtml("<font color='#2F3030'>"
                    + getResString(R.string.general_logs_naviation_title) + " </font>"));
                actionBar.setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor(mContext.getString(R.color.settings_light_action_bar_background))));
            }
        }

        mTextLogProfileName = (TextView) this.findViewById(R.id.settings_logprofile_name);
        mTextViewDate = (TextView) this.findViewById(R.id.settings_tv_logs_details_date);
        mTextViewBody = (TextView) this.findViewById(R.id.settings_tv_logs_details_body);
        mScrollView = (MTCScrollView) this.findViewById(R.id.sv_log_detail_view);
        // initUI also runs from onResume, which restores the earlier value of this flag afterwards.
        isInitialFetch = true;

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // load the next page once the user lifts the finger at the bottom of the scroll view
                if (event.getAction() == MotionEvent.ACTION_UP && mScrollView.isHasEndReached()) {

                    loggerService = new LoggerService();
                    loggingSessionList = new ArrayList<LoggingSession>();
                    loggingSessionList = loggerService.getAllLoggingSessions();
                    loggingEventList = new ArrayList<LoggingEvent>();
                    loggingEventList = loggerService.getAllLoggingEventsByLoggingSessionId(
                        loggingSessionList.get(
                            Integer.parseInt(logIndex)).getId());

                    if (startingRowIndex < loggingEventList.size()) {

                        new ShowLogDetailTask().execute(logIndex);

                    }
                }
                // Returning false leaves the event to the scroll view, so normal scrolling keeps
                // working.
                return false;
            }
        });
        // Throws if the activity was started without extras.
        logIndex = intent.getExtras().getString("logIndex");
    }

    /**
     * This method creates an instance of Options Menu and inflates the XML-defined menu.
     *
     * @param menu Menu.
     *
     * @return boolean true or false.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        this.actionMenu = menu;
        getMenuInflater().inflate(R.menu.setting_action_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This method handles the selection of an options menu item.
     *
     * @param item MenuItem.
     *
     * @return boolean true or false.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings_menu_mail) {
            new EmailLogTask().execute(logIndex);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method finishes the activity.
     */
    public void goBack() {
        finish();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void onBackPressed() {
        goBack();
    }

    /**
     * This method is used for overriding base method onSupportNavigateUp which handle the action
     * of navigation.
     *
     * @return boolean true.
     */
    @Override public boolean onSupportNavigateUp() {
        goBack();
        return true;
    }

    public void clickEvent(View clickedView) {
        // Works only after onCreateOptionsMenu has stored actionMenu.
        onOptionsItemSelected(actionMenu.findItem(R.id.settings_menu_mail));
    }

    /**
     * Writes the log text to a file in the app's external "Logs" folder and zips it.
     */
    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
            // The text file goes into the app-specific external "Logs" folder and replaces any
            // earlier file of the same name.
            File gpxfile = new File(context.getExternalFilesDir("Logs"), sFileName);

            gpxfile.createNewFile();

            FileWriter writer = new FileWriter(gpxfile);
            BufferedWriter bw = new BufferedWriter(writer);
            try {
                bw.write(sBody);
            } finally {
                bw.close();
            }

            Log.v("File", "Saved ");
            // The zip name comes from the same fields as the text file: colons become underscores,
            // then whitespace becomes underscores, and commas are dropped below. For example,
            // profile "Home Site" with start time "12:30:45" gives "Home_Site_12_30_45.zip".
            String fileName = String.valueOf(logProfileName + "_" + logStartDate.replaceAll(":", "_") + ".zip");
            fileName = fileName.replaceAll("\\s+", "_");
            TextZipper zip = new TextZipper(context.getExternalFilesDir("Logs")
                + String.valueOf("/" + fileName.replaceAll(",", "")), logProfileName, logStartDate);
            zip.addZipFile(context, gpxfile.getAbsolutePath(), fileName.replaceAll(",", ""));

        } catch (Exception e) {
            // Any failure while writing or zipping is logged and shown to the user; the caller gets
            // no signal.
            Log.e("Downloader", "Writing the log file failed", e);
            Toast.makeText(context, "Log file could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendEmail(Context context, String filePath, String logProfileName, String logCreateDateWithTime) {
        Log.d("Share Intent", filePath);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.emc_mail_subject_for_log_as_attachement,
            logProfileName + " (" + logCreateDateWithTime + ")"));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        Uri uri = Uri.parse("file://" + filePath);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // With this type the chooser offers mail clients for the attachment.
        emailIntent.setType("message/rfc822");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.settings_log_detail_view_screen_email_client)));
    }

    /**
     * This is has the method which run when the activity resume it's flow.
     */
    @Override protected void onResume() {
        // Runs after onCreate as well, so views and the touch listener are looked up again on
        // every resume.
        boolean wasInitialFetch = isInitialFetch;
        initUI();
        isInitialFetch = wasInitialFetch;
        super.onResume();
    }

    /**
     * This is has the method which run when the activity stops it's flow.
     */
    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Draws the send mail menu icon onto the given image view.
     *
     * @param view ImageView to draw into.
     */
    public void drawSendMailMenuCanvas(ImageView view) {
        // The icon is redrawn three times onto the same bitmap before it is shown.
        for (int i = 0; i < 3; i++) {
            resultMenuActionImageBitmap = UIUtils.drawIconCanvas(resultMenuActionImageBitmap, menuPaintObject);
        }
        view.setImageBitmap(resultMenuActionImageBitmap);
        view.setAlpha(0.7F);
    }

    /**
     * Loads one page of LOG_ROW_SIZE events starting at startingRowIndex and appends them to the
     * body text.
     */
    private class ShowLogDetailTask extends AsyncTask<String, LoggingEvent, Void> {

        public LoggingEvent settingLogIntent;

        public Iterator<LoggingEvent> settingsLogIntentListIterator;

        public ProgressDialog textProgress;

        /**
         * onPreExecute runs on UI thread and shows the progress dialog.
         */
        @Override protected void onPreExecute() {
            textProgress = new ProgressDialog(SettingsLogDetailViewScreen.this);
            textProgress.setMessage(MTCApp.getResString(R.string.general_loading_text));
            textProgress.show();
        }

        /**
         * doInBackground runs on background thread and loads the next page of log events.
         *
         * @param key the logging session index.
         */
        @Override protected Void doInBackground(String... key) {

            // The activity fields set here are written on the background thread and read later on
            // the UI thread.
            loggerService = new LoggerService();
            loggingSessionList = new ArrayList<LoggingSession>();
            loggingSessionList = loggerService.getAllLoggingSessions();
            loggingEventList = new ArrayList<LoggingEvent>();
            loggingEventList = loggerService.getAllLoggingEventsByLoggingSessionId(loggingSessionList.get(
                Integer.parseInt(key[0])).getId(), startingRowIndex, LOG_ROW_SIZE);
            // Advanced before the events are published, so the touch listener already sees the
            // start of the next page: 0, 200, 400 and so on.
            startingRowIndex = startingRowIndex + LOG_ROW_SIZE;
            logProfileName = loggingSessionList.get(Integer.parseInt(key[0])).getProfileName();
            logFileTime = loggingSessionList.get(Integer.parseInt(key[0])).getStartDate();
            logStartDate = DateUtil.convertDateToString(logFileTime);

            settingsLogIntentListIterator = loggingEventList.iterator();
            while (settingsLogIntentListIterator.hasNext()) {
                settingLogIntent = settingsLogIntentListIterator.next();
                // Each event is handed to the UI thread on its own, so the text grows while the
                // page loads.
                publishProgress(settingLogIntent);
            }

            return null;
        }

        /**
         * Appends the published log event to the log body.
         *
         * @param logEventList the published log event.
         */
        protected void onProgressUpdate(LoggingEvent... logEventList) {
            // The header is set again for every event; it stays empty when the page has no events.
            UIUtils.setTextColor(mTextLogProfileName, isLightThemeSelected, preferences);
            mTextLogProfileName.setText(logProfileName);

            UIUtils.setTextColor(mTextViewDate, isLightThemeSelected, preferences);
            mTextViewDate.setText(logStartDate);
            settingLogIntent = logEventList[0];

            // if found log flag as information then text will append with this color
            if (settingLogIntent.getLogFlag() == Logger.LOG_FLAG_INFO) {
                mTextViewBody.append(Html.fromHtml("<font color=#62affc>"
                    + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                // if found log flag as error then text will append with this color
            } else if (settingLogIntent.getLogFlag() == Logger.LOG_FLAG_ERROR) {
                mTextViewBody.append(Html.fromHtml("<font color=#EF4B32>"
                    + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                // if found log flag as trace request message then text will append with this color
            } else if (settingLogIntent.getLogFlag() == Logger.LOG_FLAG_TRACE_REQUEST) {

                // Trace text is black on the light theme so it stays readable on a light
                // background.
                if (isLightThemeSelected) {
                    mTextViewBody.append(Html.fromHtml("<font color=#000000>"
                        + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                } else {
                    mTextViewBody.append(Html.fromHtml("<font color=#FFFFFF>"
                        + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                }
                // if found log flag as trace response message then text will append with this
                // color
            } else if (settingLogIntent.getLogFlag() == Logger.LOG_FLAG_TRACE_RESPONASE) {
                if (isLightThemeSelected) {
                    mTextViewBody.append(Html.fromHtml("<font color=#000000>"
                        + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                } else {
                    mTextViewBody.append(Html.fromHtml("<font color=#ffd800>"
                        + (settingLogIntent.getFormattedMessage()) + "</font><br/>"));
                }
            }

            // The short delay lets the TextView lay out the appended text before scrolling: the
            // first fetch goes to the top, later pages return to the last position recorded by the
            // scroll view.
            mScrollView.postDelayed(new Runnable() {
                public void run() {
                    if (isInitialFetch) {
                        Log.d("Intial Fetch", "Intial Fetch");
                        mScrollView.fullScroll(View.FOCUS_UP);
                    } else {
                        mScrollView.smoothScrollTo(mScrollView.getOldL(), mScrollView.getOldT());
                    }
                }
            }, 10);
        }

        @Override protected void onPostExecute(final Void param) {
            mScrollView.postDelayed(new Runnable() {
                public void run() {
                    if (isInitialFetch) {
                        Log.d("Intial Fetch", "Intial Fetch");
                        mScrollView.fullScroll(View.FOCUS_UP);
                    } else {
                        mScrollView.smoothScrollTo(mScrollView.getOldL(), mScrollView.getOldT());
                    }
                    // The dialog is dismissed only after the final scroll.
                    textProgress.dismiss();
                }
            }, 10);
            // Set right away, before the posted runnable runs.
            isInitialFetch = false;
            cancel(true);
        }
    }

    /**
     * Collects every event of the session, ignoring the paging state, and writes them to a zipped
     * text file.
     */
    private class EmailLogTask extends AsyncTask<String, LoggingEvent, Void> {

        public LoggingEvent settingLogIntent;

        public Iterator<LoggingEvent> settingsLogIntentListIterator;

        public ProgressDialog textProgress;

        StringBuffer logs = new StringBuffer();

        /**
         * onPreExecute runs on UI thread and shows the progress dialog.
         */
        @Override protected void onPreExecute() {
            textProgress = new ProgressDialog(SettingsLogDetailViewScreen.this);
            textProgress.setMessage(MTCApp.getResString(R.string.general_loading_text));
            textProgress.show();
        }

        /**
         * doInBackground runs on background thread and collects all log events of the session.
         *
         * @param key the logging session index.
         */
        @Override protected Void doInBackground(String... key) {

            loggerService = new LoggerService();
            loggingSessionList = new ArrayList<LoggingSession>();
            loggingSessionList = loggerService.getAllLoggingSessions();

            // Logging events implementation
            loggingEventList = new ArrayList<LoggingEvent>();
            loggingEventList = loggerService.getAllLoggingEventsByLoggingSessionId(loggingSessionList.get(
                Integer.parseInt(key[0])).getId());

            logProfileName = loggingSessionList.get(Integer.parseInt(key[0])).getProfileName();
            logFileTime = loggingSessionList.get(Integer.parseInt(key[0])).getStartDate();
            logStartDate = DateUtil.convertDateToString(logFileTime);

            settingsLogIntentListIterator = loggingEventList.iterator();
            while (settingsLogIntentListIterator.hasNext()) {
                settingLogIntent = settingsLogIntentListIterator.next();

                // if found log flag as information then text will append with this color
                if (settingLogIntent.getLogFlag() == Logger.LOG_FLAG_INFO) {
                    // Appending the Spanned to a StringBuffer keeps only its plain text, so the
                    // colours are lost and each br becomes a line break.
                    logs.append(Html.fromHtml("<font color=#62affc>"
                        + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                    // if found log flag as error then text will append with this color
                } else if (settingLogIntent.getLogFlag() == Logger.LOG_FLAG_ERROR) {
                    logs.append(Html.fromHtml("<font color=#EF4B32>"
                        + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                    // if found log flag as trace request message then text will append with this color
                } else if (settingLogIntent.getLogFlag() == Logger.LOG_FLAG_TRACE_REQUEST) {
                    if (isLightThemeSelected) {
                        logs.append(Html.fromHtml("<font color=#000000>"
                            + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                    } else {
                        logs.append(Html.fromHtml("<font color=#FFFFFF>"
                            + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                    }
                    // if found log flag as trace response message then text will append with this
                    // color
                } else if (settingLogIntent.getLogFlag() == Logger.LOG_FLAG_TRACE_RESPONASE) {
                    if (isLightThemeSelected) {
                        logs.append(Html.fromHtml("<font color=#000000>"
                            + settingLogIntent.getFormattedMessage() + "</font><br/>"));
                    } else {
                        logs.append(Html.fromHtml("<font color=#ffd800>"
                            + (settingLogIntent.getFormattedMessage()) + "</font><br/>"));

                    }

                }
            }
            return null;
        }

        @Override protected void onPostExecute(final Void param) {
            // Same naming rule as the zip file, except that runs of commas are removed here.
            String filename = String.valueOf(logProfileName + "_" + logStartDate.replaceAll(":", "_") + ".txt");
            filename = filename.replaceAll("\\s+", "_");
            generateNoteOnSD(SettingsLogDetailViewScreen.this, filename.replaceAll(",+", ""), logs.toString());
            textProgress.dismiss();
            cancel(true);
        }
    }
}
