/*
 * Shows the vault's stored files as a searchable list and runs the per-file and multi-select
 * actions on them: upload, preview, open-in, share, rename and delete. Rows come from VaultService
 * through VaultDataFacade into the static vaultListing, which backs a VaultListingAdapter. Typing
 * in the search box swaps the adapter's items for the filtered vaultSearchListing, and
 * multi-select positions are mapped back to vaultListing by file ID before deleting. Per-file
 * actions come from a QuickAction popup whose action IDs reach onItemClick, and confirmations
 * return through dialog callbacks keyed by request codes 102, 105, 108, 114 and 118. Deletes and
 * the checksum check after external editing run in AsyncTasks that reload the list when done,
 * while a network listener posts message 56 to rebuild the popup and toggle the upload footer.
 */
package com.seltavio.mtc.ui.activity.vault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.profile.ProfileHelper;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.vault.VaultDataFacade;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.VaultListingAdapter;
import com.seltavio.mtc.ui.appview.MTCEditTextView;
import com.seltavio.mtc.ui.appview.MTCTextView;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.CRCCheck;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.moreaction.ShareFileThroughEmailClient;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.ActionItem;
import com.seltavio.mtc.ui.quickaction.PopupWindows;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.ui.quickreturnlist.QuickReturnFrameLayout;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The fragment is its own listener for footer clicks, the search box's drawable and touch, list
 * clicks, popup clicks and dismissal, dialog buttons, back presses and handler messages, so each
 * callback below reaches into the shared fields directly.
 */
public class VaultHomeScreen extends BaseFragment implements View.OnClickListener, BackPressedCallback, QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener, DrawableClickListener, IEditAlertDialog,
        IAlertDialog, OngoingOperationCallback, Handler.Callback, View.OnTouchListener {
    private PullToRefreshListView mVaultListView;
    private VaultListingAdapter mVaultListAdapter;
    /**
     * Static popup for the per-file actions. initVaultFileQuickAction replaces it on view
     * creation, on configuration change and on each network message.
     */
    public static QuickAction mVaultQuickAction;

    private ToggleButton currentVaultMoreAction;
    /**
     * Action labels, index-aligned with vaultIc. Indices 0 to 5 map to popup action IDs 1 to 6,
     * and index 6 is the overflow entry with action ID 8.
     */
    private String[] vaultIcons;
    /**
     * Icons in the same order as vaultIcons, so the same index picks a label and its icon.
     */
    private Drawable[] vaultIc;

    /**
     * Full sorted listing from the DB, static and shared by every instance. Filtered search
     * results and multi-select positions are mapped back onto this list.
     */
    public static List<VaultListItem> vaultListing;
    /**
     * Rows the adapter shows after the last focused text change. When the query is blank it is a
     * fresh copy of vaultListing, so indexes into it match the adapter either way.
     */
    private List<VaultListItem> vaultSearchListing;
    /**
     * Static so the static hideCursor can reach the search box without an instance.
     */
    private static MTCEditTextView vSearchText;
    private List<VaultFile> mVaultList;
    private VaultListItem selectedVaultItem;
    /**
     * Set true when an upload is confirmed (request 114 or 118) and false when the single upload
     * is cancelled.
     */
    public static boolean isVaultUploadRequired = false;
    private VaultService vaultService;
    private VaultOpenIn vOpenIn;
    private VaultPreview vPreview;
    private VaultListItem longClickItem;
    private LoggerService logService;
    private Logger logger;
    public LoggingSession loggingSession;
    private View emptyVaultView;
    private View emptySearchView;
    private TextView tvVaultEmptyMsg;
    private ImageView ivSearchIcon;
    private QuickReturnFrameLayout searchFrame;
    /**
     * Host activity, cast from getActivity() in onCreateView, so the host must be a
     * MainNavigationActivity.
     */
    public static MainNavigationActivity mContext;
    /**
     * Static handle to the most recently created view of this screen.
     */
    public static VaultHomeScreen mVaultContext;
    private LinearLayout mSelectAllOption, mDeleteOption, mUploadOption;
    private TextView mTxtViewSelectAll;
    private ImageView ivSelectAll, ivUpload, ivDelete;
    private LinearLayout mMultiSelFooterOptions;
    private MenuItem multiSelectButton;
    private List<VaultListItem> deleteItems;
    private Handler vaultListingHandler;
    /**
     * After initVaultFileQuickAction it holds the number of popup slots, and the overflow dialog
     * in onItemClick starts its label range at itemCount - 1.
     */
    private int itemCount = 0;
    /**
     * Static list of items handed to the upload flow. It is refilled before each single or
     * multi-file upload launch.
     */
    public static List<VaultListItem> mMultiSelectVaultList;
    private View colorView;
    /**
     * Scratch list filled by UIUtils.drawLightIcon; index 0 is read as the Bitmap and index 1 as
     * the Paint.
     */
    private ArrayList<Object> bitmapPaintMenuObjectList;
    private Paint menuPaintObject;
    /**
     * Checksum of the externally opened copy, written by VaultCRCTask in the background and
     * compared in its onPostExecute.
     */
    private String finalCRC;
    private ProfileService profileService;
    private MTCPreferences preferences;
    private String initialCRC;
    /**
     * Starts false and changes only on network message 56. Each popup item's clickability follows
     * it.
     */
    private boolean networkConnectFlag = false;
    /**
     * True when the screen was opened by an upload-from-vault request. In that mode back and the
     * home button skip the normal multi-select exit.
     */
    private boolean isRequestUplaod = false;
    private NetworkConnectivityListener vaultNetworkListner;
    /**
     * Count of transfer records read at view creation. addVaultItemToList decrements it and
     * re-sorts the list once it drops below 1.
     */
    private long filesInTransferCount;
    private boolean isLightThemeSelected = false;
    private Paint lightSearchIconPaintObject, lightClearIconPaintObject;
    private Bitmap lightClearIconBitmap, lightSearchIconBitmap;
    private Bitmap resultMenuImageBitmap;
    Bitmap resultSelectAllBitmap;
    Bitmap resultUploadBitmap;
    Bitmap resultDeleteBitmap;
    /**
     * Guards the light-theme footer recolouring so initUI, which runs from both onCreateView and
     * onResume, draws the footer icons once per created view.
     */
    private boolean isBottomFooterDrawn;
    /**
     * True when SDK_INT is 11 or above. Older devices take the plain execute() path.
     */
    private final boolean API_LEVEL_11 = (Build.VERSION.SDK_INT >= 11);

    public static VaultHomeScreen vContext;
    private View mRootView;
    private ArrayList<ActionItem> actionItemArray;

    /**
     * Log tag used by onCreateView.
     */
    private static final String TAG = "onCreateView";

    /**
     * Inflates the layout, loads the vault listing from the DB and sets the adapter to the list view.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment has no place in the layout, so no view is built.
        Log.d(TAG, "onCreateView");
        if (container == null) {
            return null;
        }
        mVaultContext = this;
        mVaultList = new ArrayList<VaultFile>();
        vaultSearchListing = new ArrayList<VaultListItem>();
        // mContext must be set before the preference, theme and UI calls below, which all go
        // through it.
        mContext = (MainNavigationActivity) getActivity();
        MainNavigationActivity.toggle.setDrawerIndicatorEnabled(true);
        vaultListingHandler = new Handler(this);
        preferences = MTCPreferences.getInstance(mContext);
        // The theme is applied before inflation so the inflated views take their attributes from
        // the chosen theme.
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        if (preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME")) {
            mContext.setTheme(R.style.Theme_MTCAppThemeLight);

        } else {
            mContext.setTheme(R.style.Theme_MTCAppTheme);
        }
        mRootView = inflater.inflate(R.layout.vault_home_screen, container, false);
        LinearLayout header = (LinearLayout) mRootView.findViewById(R.id.pull_to_refreshHeaderLayout);
        // The pull-to-refresh header stays hidden on this screen.
        header.setVisibility(View.GONE);
        mVaultListView = (PullToRefreshListView) mRootView.findViewById(R.id.valut_list_view);
        mMultiSelFooterOptions = (LinearLayout) mRootView.findViewById(R.id.ll_vault_files_multisel_bottom_footer);
        // A new view needs its footer recoloured, so the flag is reset before initUI checks it.
        isBottomFooterDrawn = false;
        // initUI must run first: it finds the search box, empty views and search frame that the
        // list setup and setEmptyView use.
        initUI();
        vSearchText.requestFocus();
        initVaultFileQuickAction();
        initVaultListFromDB();
        setHasOptionsMenu(true);
        mVaultListView.onRefreshComplete();
        mVaultListView.setOnItemClickListener(this);
        mContext.supportInvalidateOptionsMenu();
        mVaultListView.setHeaderScrollValue(35);
        registerForNetworkchanges();
        // Snapshot of pending transfers, which addVaultItemToList counts down as files arrive.
        filesInTransferCount = getFilesInTransferCount();
        // Clears any leftover query. If the box has focus, the text watcher sees a blank query and
        // loads the full listing into the adapter.
        resetSearchFilter();
        return mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the view binding, theme colouring and the upload-footer gate, then asks the menu
        // to rebuild so its visibility reflects the current list.
        initUI();
        mContext.supportInvalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called from onPrepareOptionsMenu, after multiSelectButton has been found, because
     * updateMultiSelHeader hides that button.
     */
    private void checkIfRequestToMultipleUpload() {
        String string = mContext.getIntent().getExtras().getString("Request for upload from vault");

        if (string != null) {
            mContext.hideSoftInputFromWindow();
            // Multi-select upload opens only when no transfer is in progress; otherwise a toast is
            // shown and the request mode stays off.
            if (isAllTransferCompleted()) {
                showMultiSelectScreen();
                updateMultiSelHeader();
                isRequestUplaod = true;
                mContext.actionBar.setDisplayHomeAsUpEnabled(false);
                mContext.actionBar.setBackgroundDrawable(null);

            } else {
                showAlreadyTransferInProgressToast();
                isRequestUplaod = false;
            }

        }
        // The extra is removed whether or not it was present, so a later menu rebuild does not
        // reopen multi-select.
        mContext.getIntent().removeExtra("Request for upload from vault");
    }

    /**
     * 
     * This method fetches the file list from DB and sets the Adapter to the ListView
     */

    private synchronized void initVaultListFromDB() {

        // Builds a new adapter on every call. The list is sorted before setEmptyView chooses
        // between the empty views and the list.
        vaultListing = createVaultListingFromDB();
        VaultDataFacade vaultFacade = new VaultDataFacade();
        vaultListing = vaultFacade.sortVaultListing(vaultListing);
        setEmptyView(vaultListing);
        setVaultListingView(vaultListing);

    }

    /**
     * Reloads the vault listing from DB and refreshes the existing adapter.
     */

    private synchronized void initMultiVaultListFromDB() {

        // Unlike initVaultListFromDB, this keeps the current adapter and only swaps its items.
        vaultListing = createVaultListingFromDB();
        VaultDataFacade vaultFacade = new VaultDataFacade();
        vaultListing = vaultFacade.sortVaultListing(vaultListing);
        mVaultListAdapter.setItems(vaultListing);
        mVaultListAdapter.notifyDataSetChanged();
        setEmptyView(vaultListing);
    }

    /**
     * This method sets the Vault listing adapter to Vault list View
     * 
     * @param vaultListing
     */
    private void setVaultListingView(List<VaultListItem> vaultListing) {
        // Any exception in here is caught and ignored, so the list view keeps whatever adapter it
        // had.
        try {
            // Falls back to the navigation activity's static context when mContext is null.
            if (mContext == null) {
                mContext = MainNavigationActivity.mNavContext;
            }
            mVaultListAdapter = new VaultListingAdapter(mContext, vaultListing);
            ListView actualListView = mVaultListView.getRefreshableView();
            actualListView.setAdapter(mVaultListAdapter);
            // The long-click listener is bound to the inner ListView each time a new adapter is
            // set.
            registerForVaultLongClick(actualListView);
        } catch (Exception e) {

        }

    }

    /**
     * Refills mVaultList in place and also assigns the static vaultListing as a side effect.
     */
    private List<VaultListItem> createVaultListingFromDB() {

        vaultService = new VaultService();
        mVaultList.clear();
        mVaultList.addAll(vaultService.getAllVaultFilesFromDB());
        VaultDataFacade vaultFacade = new VaultDataFacade();
        vaultListing = vaultFacade.getVaultItemList(mVaultList);
        // A null result from the facade becomes an empty list, so callers can call size() and
        // isEmpty() safely.
        if (vaultListing == null) {
            vaultListing = new LinkedList<VaultListItem>();
        }
        return vaultListing;
    }

    /**
     * this method is initialsing the UI
     */
    @Override
    protected void initUI() {
        // Binds the views, colours them for the theme, wires the search box and footer, and
        // disables upload when no profile or path is connected.
        Log.d("initUI", "initUI");
        mContext.actionBar = mContext.getSupportActionBar();

        if (mContext.actionBar != null) {
            UIUtils.setActionBarBackground(isLightThemeSelected, mContext);
        }

        // The cast requires the navigation activity's last fragment to be a VaultHomeScreen.
        // vContext is then passed to preview, open-in and share.
        vContext = (VaultHomeScreen) MainNavigationActivity.mNavContext.lastFragment;

        logger = LoggerFactory.getLogger(VaultHomeScreen.class);
        logService = new LoggerService();
        // When this session is null, every optional info log guarded by loggingSession != null is
        // skipped.
        loggingSession = AppConstants.logsession;

        emptyVaultView = mRootView.findViewById(R.id.vt_empty_vault);
        tvVaultEmptyMsg = (TextView) mRootView.findViewById(R.id.vault_empty_txt);

        emptySearchView = mRootView.findViewById(R.id.vt_search_empty);
        ivSearchIcon = (ImageView) mRootView.findViewById(R.id.iv_vault_search);
        colorView = mRootView.findViewById(R.id.vault_listing_color_bg);
        vSearchText = ((MTCEditTextView) mRootView.findViewById(R.id.vt_search_src_text));
        vSearchText.setOnTouchListener(this);
        MTCTextView vEmptyTxt = (MTCTextView) mRootView.findViewById(R.id.tv_search_empty_msg);
        UIUtils.setTextColor(vEmptyTxt, isLightThemeSelected, preferences);
        UIUtils.setTextColor(tvVaultEmptyMsg, isLightThemeSelected, preferences);
        UIUtils.setTextColor(vSearchText, isLightThemeSelected, preferences);

        TextView tvSelectAll = (TextView) mRootView.findViewById(R.id.tv_vault_select_all);
        TextView tvUpload = ((TextView) mRootView.findViewById(R.id.tv_vault_upload));
        TextView tvDelete = ((TextView) mRootView.findViewById(R.id.tv_vault_delete));
        TextView[] allBottomTextView = { tvSelectAll, tvUpload, tvDelete };
        UIUtils.setTextColor(allBottomTextView, isLightThemeSelected, preferences);

        ivSelectAll = (ImageView) mRootView.findViewById(R.id.img_vault_select_all);
        ivUpload = (ImageView) mRootView.findViewById(R.id.img_vault_upload);
        ivDelete = (ImageView) mRootView.findViewById(R.id.img_vault_delete);

        // The footer is recoloured only under the light theme and only once per created view.
        if (isLightThemeSelected && !isBottomFooterDrawn) {
            mMultiSelFooterOptions.setBackgroundColor((Color.parseColor(preferences.getString("SETTINGS_QUICK_ACTION_WINDOW_BACKGROUND"))));

            ArrayList<Bitmap> result = UIUtils.drawBottomFooterIcon(mContext, ivSelectAll, ivUpload, null, ivDelete,
                    mContext.getString(R.color.settings_light_file_text_color), R.drawable.ic_select_all, R.drawable.ic_upload, 0, R.drawable.ic_delete);

            // drawBottomFooterIcon's result is read as the select-all, upload and delete bitmaps,
            // in that order.
            resultSelectAllBitmap = result.get(0);
            resultUploadBitmap = result.get(1);
            resultDeleteBitmap = result.get(2);
            UIUtils.drawFooterCanvas(ivSelectAll, ivUpload, null, ivDelete, resultSelectAllBitmap, resultUploadBitmap, null, resultDeleteBitmap);
            isBottomFooterDrawn = true;
            colorView.setBackgroundColor(Color.parseColor(preferences.getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND")));
        }

        vSearchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        UIUtils.setCursorDrawable(vSearchText, isLightThemeSelected);
        searchFrame = (QuickReturnFrameLayout) mRootView.findViewById(R.id.frame1);
        // Ties the search frame to the list's scrolling.
        searchFrame.attach(mVaultListView.getRefreshableView());

        // A tap on a drawable of the search box arrives in onClick(DrawablePosition), which clears
        // the filter.
        vSearchText.setDrawableClickListener(this);
        vSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {

                // The selection set holds positions in the adapter's current items. The filter is
                // about to replace those items, so the selection is cleared first.
                if (mVaultListAdapter != null) {
                    mVaultListAdapter.clearSelectionSet();
                    mTxtViewSelectAll.setText(R.string.general_select_all_button_title);
                }
                // Only a change made while the box has focus refilters the list; a text change
                // without focus leaves the adapter's items as they are.
                if (vSearchText.hasFocus()) {

                    vaultSearchListing.clear();
                    // The trimmed length is used, so a query of only spaces counts as blank and
                    // shows every row.
                    int textlength = vSearchText.getText().toString().trim().length();
                    if (textlength > 0) {
                        // The clear icon is added on the right only while there is text; the light
                        // theme reuses the recoloured bitmaps built in onCreateOptionsMenu.
                        if (!isLightThemeSelected) {
                            vSearchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_search_icon), null,
                                    getResources().getDrawable(R.drawable.close), null);
                        } else {
                            vSearchText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), lightSearchIconBitmap), null, new BitmapDrawable(getResources(),
                                    lightClearIconBitmap), null);
                        }

                        Log.d("VaultList", vaultSearchListing.toString());
                        // Logged only when there is a logging session and something to search.
                        if (loggingSession != null && vaultListing.size() > 0) {
                            logService.logInfo(logger, getString(R.string.searching_is_initiated_with_keyword, vSearchText.getText().toString().trim()));
                        }

                    } else {
                        if (!isLightThemeSelected) {
                            vSearchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_search_icon), null, null, null);
                        } else {
                            vSearchText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), lightSearchIconBitmap), null, null, null);
                        }
                    }
                    // Example: with "Report.pdf" and "notes.txt", typing "rep" gives a length of
                    // 3, and the lowercase contains check keeps only Report.pdf.
                    vaultSearchListing = searchList(textlength, vSearchText.getText().toString().trim());
                    notifySearchList(vaultSearchListing);

                }

            }

            @Override
            public synchronized void afterTextChanged(Editable s) {

            }
        });
        initFooterOptionsUI();
        profileService = new ProfileService();
        long selectedProfileID = preferences.getLong("PROFILE_ID");

        // Upload stays disabled when there are no profiles, when the saved profile ID has no last
        // connected profile, or when no remote path is set.
        if (profileService.getAllProfiles().size() == 0 || ProfileHelper.getLastConnectedProfile(selectedProfileID) == null || AppConstants.LAST_CONNECTED_PATH == null) {
            updateFooterItems(false);
        }

    }

    /**
     * Binds the three multi-select footer rows to onClick(View) and keeps the select-all label,
     * which is switched between select and deselect.
     */
    private void initFooterOptionsUI() {
        mSelectAllOption = (LinearLayout) mRootView.findViewById(R.id.ll_vault_select_all);
        mDeleteOption = (LinearLayout) mRootView.findViewById(R.id.ll_vault_multi_delete);
        mUploadOption = (LinearLayout) mRootView.findViewById(R.id.ll_vault_multi_upload);
        mTxtViewSelectAll = (TextView) mRootView.findViewById(R.id.tv_vault_select_all);

        mSelectAllOption.setOnClickListener(this);
        mDeleteOption.setOnClickListener(this);
        mUploadOption.setOnClickListener(this);
    }

    @Override
    public void onBackPressedCallback() {
        if (!isRequestUplaod) {
            if (mVaultListAdapter.isMultiSelctionEnabled()) {
                showVaultListingScreen();
            } else {
                navigateToFileListingScreen();
            }
        } else {
            navigateToFileListingScreen();
        }

    }

    /**
     * Redirect to file listing screen
     */
    private void navigateToFileListingScreen() {
        // With a connected path, MainNavigationActivity is relaunched with the navigate-to-files
        // extra. Without one, the exit operations run and the activity finishes.
        String remoteDirPath = AppConstants.LAST_CONNECTED_PATH;
        if (remoteDirPath != null) {
            Intent mainActivityIntent = new Intent(mContext, MainNavigationActivity.class);
            mainActivityIntent.putExtra("Request to navigate to files screen", "Request to navigate to files screen");
            mContext.startActivity(mainActivityIntent);
        } else {
            new SettingsService().onExitMTCOperations(mContext);
            mContext.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d("onCreateOptionsMenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.vault_file_listing_action_bar, menu);
        multiSelectButton = menu.findItem(R.id.btn_vault_multi_select);
        bitmapPaintMenuObjectList = new ArrayList<Object>();
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        if (isLightThemeSelected) {

            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(multiSelectButton, mContext.getString(R.color.settings_file_list_light_menu_icon_color), mContext, R.drawable.ic_edit));
            // drawLightIcon returns the bitmap first and its paint second; the paint is kept for
            // drawMenuCanvas.
            resultMenuImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            menuPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            drawMenuCanvas(multiSelectButton);

            // A fresh list for each icon keeps indices 0 and 1 pointing at that icon's own bitmap
            // and paint.
            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(ivSearchIcon, preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.ic_search_icon));
            lightSearchIconBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            lightSearchIconPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            lightSearchIconBitmap = UIUtils.drawViewCanvas(ivSearchIcon, mContext, lightSearchIconBitmap, lightSearchIconPaintObject, false);
            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(ivSearchIcon, preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.close));
            lightClearIconBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            lightClearIconPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            lightClearIconBitmap = UIUtils.drawViewCanvas(ivSearchIcon, mContext, lightClearIconBitmap, lightClearIconPaintObject, false);
            // Matches the icons to the current text: the clear icon only while the box is not
            // empty.
            if (vSearchText.length() > 0) {
                vSearchText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), lightSearchIconBitmap), null, new BitmapDrawable(getResources(), lightClearIconBitmap), null);
            } else {
                vSearchText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), lightSearchIconBitmap), null, null, null);
            }
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d("onPrepareOptionsMenu", "onPrepareOptionsMenu");
        multiSelectButton = menu.findItem(R.id.btn_vault_multi_select);
        updateMenuButtonsVisibility();
        checkIfRequestToMultipleUpload();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The multi-select button is shown only when the listing has at least one row and multi-select
     * is not already on.
     */
    private void updateMenuButtonsVisibility() {
        if (vaultListing != null && vaultListing.size() >= 1) {
            if (mVaultListAdapter != null && mVaultListAdapter.isMultiSelctionEnabled()) {
                multiSelectButton.setVisible(false);
            } else {
                showMenuButtonsVisibility();
            }
        } else {
            multiSelectButton.setVisible(false);
        }
    }

    private void showMenuButtonsVisibility() {
        multiSelectButton.setVisible(true);
        // Full opacity undoes the alpha of 80 that drawMenuCanvas sets on the icon.
        multiSelectButton.getIcon().setAlpha(255);
    }

    /**
     * True when the transfer DAO reports no transfer in progress. Multi-select and the upload
     * action check it first.
     */
    private boolean isAllTransferCompleted() {
        FileDAOHelper fileUploadDaoHelper = new FileDAOHelper();

        return !fileUploadDaoHelper.isAnyTransferInProgress();
    }

    /**
     * Count of all transfer records, used to seed filesInTransferCount.
     */
    private long getFilesInTransferCount() {
        FileDAOHelper fileUploadDaoHelper = new FileDAOHelper();

        return fileUploadDaoHelper.getAllTransferFilesCount();
    }

    /**
     * Finds specific menu items selected by the user, and perform corresponding operations.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (!isRequestUplaod && mVaultListAdapter.isMultiSelctionEnabled()) {
                    showVaultListingScreen();
                    multiSelectButton.setVisible(true);
                }
                break;

            case R.id.btn_vault_multi_select:
                mContext.hideSoftInputFromWindow();
                if (isAllTransferCompleted()) {
                    showMultiSelectScreen();
                    isRequestUplaod = false;
                } else {
                    showAlreadyTransferInProgressToast();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        dismissPopUpWindow();
        currentVaultMoreAction = mVaultListAdapter.getVaultFileMoreAction();
        selectedVaultItem = mVaultListAdapter.getCurrentItem();
        AppConstants.isVaultFile = true;
        String localPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + selectedVaultItem.getFileIdentifier();
        File f_isLocalExists = new File(localPath);

            // If the stored file is gone, the DB record is removed by the single-delete task and
            // the chosen action is skipped.
            if (!f_isLocalExists.exists()) {
                new VaultSingleDeleteTask().execute();
                MainNavigationActivity.mNavContext.showToast(getString(R.string.vault_file_not_found, selectedVaultItem.getFileName()), 1);
                return ;
            }

        // IDs 1 to 6 follow vaultIcons: upload, preview, open-in, share, rename, delete. ID 8 is
        // the overflow entry.
        switch (actionId) {

            case 1:
                if (isAllTransferCompleted()) {
                    showUploadFromVaultAlert(selectedVaultItem);
                } else {
                    showAlreadyTransferInProgressToast();
                }

                break;

            case 2:
                // VaultCRCTask reads vOpenIn first, so it is created even for a preview to keep it
                // non-null.
                vOpenIn = new VaultOpenIn();
                if (loggingSession != null) {
                    logService.logInfo(logger, getString(R.string.previewing_file, selectedVaultItem.getFileName()));
                }
                vPreview = new VaultPreview();
                vPreview.checkPreviewFile(selectedVaultItem, vContext);
                break;

            case 3:
                if (loggingSession != null) {
                    logService.logInfo(logger, getResString(R.string.vault_openin_feature_initiated));
                }
                goToVaultOpenIn(selectedVaultItem, vContext);
                break;

            case 4:
                if (loggingSession != null) {
                    logService.logInfo(logger, getResString(R.string.share_feature_initated));
                    logService.logInfo(logger, getResString(R.string.presented_mail_view_controller));
                }
                goToVaultShare(selectedVaultItem, mContext);
                break;

            case 5:
                goToVaultRename(selectedVaultItem, mContext);
                break;

            case 6:
                // Request code 108 makes onClickPositiveButtonDialog run VaultSingleDeleteTask.
                goToVaultDelete(108);
                break;

            case 8:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_item);
                // The overflow list holds the labels the popup left out. Example: 4 slots give
                // itemCount 4, so indices 3 to 5 add share, rename and delete.
                for (int i = itemCount - 1; i < 6; i++) {
                    arrayAdapter.add(vaultIcons[i]);
                }

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);

                        // The chosen row is matched by its label string, so only open-in, share,
                        // rename and delete are handled here.
                        if (strName.equals(AppConstants.MORE_OPENIN)) {
                            if (loggingSession != null) {
                                logService.logInfo(logger, getResString(R.string.vault_openin_feature_initiated));
                            }
                            goToVaultOpenIn(selectedVaultItem, vContext);

                        } else if (strName.equals(AppConstants.MORE_SHARE)) {
                            if (loggingSession != null) {
                                logService.logInfo(logger, getResString(R.string.vault_share_feature_initiated));
                            }
                            goToVaultShare(selectedVaultItem, mContext);
                        } else if (strName.equals(AppConstants.MORE_RENAME)) {
                            goToVaultRename(selectedVaultItem, mContext);
                        } else if (strName.equals(AppConstants.MORE_DELETE)) {
                            goToVaultDelete(108);

                        }

                    }
                });
                builder.show();
                break;
        }

    }

    /**
     * Drops the path's last character when the path is longer than one character: "/docs/" becomes
     * "/docs", while "/" stays. LAST_CONNECTED_PATH must not be null here.
     */
    private void showUploadFromVaultAlert(VaultListItem vAlertItem) {
        String currPathDirectoryName = AppConstants.LAST_CONNECTED_PATH;
        if (currPathDirectoryName.length() > 1) {
            currPathDirectoryName = currPathDirectoryName.substring(0, currPathDirectoryName.length() - 1);
        }
        if (loggingSession != null) {
            logService.logInfo(logger, getString(R.string.setting_the_target_to_upload_a_file));
        }
        String toastMsg = "Upload " + vAlertItem.getFileName() + " to path " + currPathDirectoryName + " ?";
        // Request code 114 routes OK to uploadSelectedVaultFile and Cancel to clearing
        // isVaultUploadRequired.
        mContext.showAlertDialogOKCancel(toastMsg, mContext.getString(R.string.general_ok_button_title), mContext.getString(R.string.general_cancel_button_title), 114, mContext);
    }

    private void showAlreadyTransferInProgressToast() {
        String message = getResString(R.string.vault_transer_in_progress_upload_toast);
        mContext.showToast(message, 0);
    }

    /**
     * Puts the one selected item into the static upload list and relaunches the navigation
     * activity in launch mode 6, stored both as an extra and in the preferences.
     */
    private void uploadSelectedVaultFile() {

        VaultListItem uploadFile = selectedVaultItem;

        if (mMultiSelectVaultList == null) {
            mMultiSelectVaultList = new LinkedList<VaultListItem>();
        }

        // Clearing before adding makes the upload contain exactly this one item.
        mMultiSelectVaultList.clear();

        mMultiSelectVaultList.add(uploadFile);

        if (loggingSession != null) {
            logService.logInfo(logger, getResString(R.string.upload_file_service_initiated_for_remote_path));
        }

        Intent mainIntent = new Intent(mContext, MainNavigationActivity.class);
        mainIntent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 6);
        preferences.addOrUpdateInt("APP_LAUNCH_MODE", 6);
        startActivity(mainIntent);

    }

    /**
     * Files over the share size limit get an information dialog instead of the email client.
     */
    private void goToVaultShare(VaultListItem vItem, MainNavigationActivity context) {
        if (vItem != null) {

            if (!FileHelper.hasShareLimitReached(vItem.getFileSize())) {
                logService.logInfo(logger, mContext.getString(R.string.presented_mail_view_controller));
                ShareFileThroughEmailClient shareClient = new ShareFileThroughEmailClient();
                shareClient.sendEmail(vContext, vItem);
            } else {
                showCancelShareDialog();
            }

        }

    }

    private void goToVaultOpenIn(VaultListItem vItem, VaultHomeScreen vHomeContext) {
        vOpenIn = new VaultOpenIn();
        vOpenIn.checkOpenInFile(vItem, vHomeContext);

    }

    /**
     * Opens an edit dialog prefilled with the current name. Request code 105 sends the input to
     * onClickPositiveButtonDialog(int, String).
     */
    private void goToVaultRename(VaultListItem vItem, MainNavigationActivity context) {
        if (vItem != null) {
            logService.logInfo(logger, mContext.getString(R.string.showing_alert_with_description, "Rename Title: " + vItem.getFileName()));
            mContext.showAlertWithEditBox("", getResString(R.string.general_rename_button_title), getResString(R.string.general_cancel_button_title),
                    getResString(R.string.file_rename_file_tittle), 105, mContext, InputType.TYPE_CLASS_TEXT, vItem.getFileName());
        }
    }

    /**
     * The delete is blocked while a transfer record exists for the same file identifier.
     */
    private void goToVaultDelete(int id) {
        String alertMessage;
        String title;
        FileDAOHelper helper = new FileDAOHelper();
        VaultListItem dItem = selectedVaultItem;
        if (dItem != null) {

            if (!helper.isTransferFileExistsByFileIdentifier(dItem.getFileIdentifier())) {
                alertMessage = mContext.getString(R.string.file_single_delete);
                title = mContext.getString(R.string.general_delete_button_title);
                mContext
                        .showAlertDialogOKCancel(alertMessage, title, mContext.getString(R.string.general_cancel_button_title), id, mContext);
            } else {
                String message = getResString(R.string.vault_uplaod_in_progress_delete_toast);
                mContext.showToast(message, 0);
            }
        }

    }

    @Override
    public void onDismiss() {
        currentVaultMoreAction = mVaultListAdapter.getVaultFileMoreAction();
        if (mVaultListAdapter != null)
            mVaultListAdapter.drawMoreActionDownCanvas(mVaultListAdapter.getMoreIconHolder());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PopupWindows.mWindow.dismiss();
        mVaultQuickAction.dismiss();
        initVaultFileQuickAction();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the popup from calcMoreActionItems. Example: width 400 gives 4 slots, with IDs 1, 2
     * and 3 followed by the overflow item with ID 8; six or more slots give IDs 1 to 6 and no
     * overflow.
     */
    public void initVaultFileQuickAction() {
        int noOfItemsToShow = calcMoreActionItems();
        ActionItem addAction = null;
        initMoreActions();
        actionItemArray = new ArrayList<ActionItem>();
        mVaultQuickAction = new QuickAction(mContext, 0);
        // The reset matters because itemCount later sets where the overflow dialog starts.
        itemCount = 0;
        if (noOfItemsToShow < 6) {

            while (itemCount < noOfItemsToShow) {
                // the last slot opens the list of remaining actions
                if (itemCount == (noOfItemsToShow - 1)) {
                    addAction = new ActionItem(8, vaultIcons[6], vaultIc[6], true);
                } else {
                    addAction = new ActionItem(itemCount + 1, vaultIcons[itemCount], vaultIc[itemCount], true);
                }
                // Items are clickable only while the last network message reported a connection.
                addAction.setClickable(networkConnectFlag);

                actionItemArray.add(addAction);
                itemCount++;
            }
        } else {

            while (itemCount < 6) {
                Log.d("ItemCount", itemCount + "");
                addAction = new ActionItem(itemCount + 1, vaultIcons[itemCount], vaultIc[itemCount], true);
                addAction.setClickable(networkConnectFlag);
                actionItemArray.add(addAction);
                itemCount++;
            }

        }
        mVaultQuickAction.addActionItem(actionItemArray);
        mVaultQuickAction.setOnDismissListener(this);
        mVaultQuickAction.setOnActionItemClickListener(this);
    }

    /**
     * Refills both parallel arrays on each popup build. The seventh entry in each is the overflow
     * item.
     */
    private void initMoreActions() {
        vaultIcons = new String[] {

        AppConstants.MORE_UPLOAD, AppConstants.MORE_PREVIEW, AppConstants.MORE_OPENIN, AppConstants.MORE_SHARE, AppConstants.MORE_RENAME, AppConstants.MORE_DELETE, AppConstants.MORE_MORETEXT
        };
        vaultIc = new Drawable[] {
                getResources().getDrawable(R.drawable.ic_upload), getResources().getDrawable(R.drawable.ic_preview), getResources().getDrawable(R.drawable.ic_open_in),
                getResources().getDrawable(R.drawable.ic_share), getResources().getDrawable(R.drawable.ic_rename), getResources().getDrawable(R.drawable.ic_delete),
                getResources().getDrawable(R.drawable.ic_more)
        };
    }

    /**
     * Picks the slot count from the physical screen width in pixels; the metrics width is kept if
     * the lookups below fail.
     */
    private int calcMoreActionItems() {
        int noOfItems = 3;

        Display tempDisplay = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        tempDisplay.getMetrics(metrics);
        int width = metrics.widthPixels;

        // On API 14 to 16 the raw width comes from getRawWidth, called by reflection.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(tempDisplay);
            } catch (Exception ex) {
                logService.logError(logger, ex.getMessage());
            }
        }

        // On API 17 and above getRealSize gives the full width, again by reflection; a failure is
        // logged and the earlier width is kept.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(tempDisplay, realSize);
                width = realSize.x;
            } catch (Exception ex) {
                logService.logError(logger, ex.getMessage());
            }
        }
        Log.d("Width Pixels", "" + width);

        // Up to 320 gives 3 slots, up to 560 gives 4 and up to 1100 gives 5. Wider screens divide
        // by 80, so 1440 gives 18 and the popup takes its no-overflow path.
        if (width <= 320) {
            noOfItems = 3;
        } else if (width > 320 && width <= 560) {
            noOfItems = 4;
        } else if (width > 560 && width <= 1100) {
            noOfItems = 5;
        } else {
            int divideByNoOfColumns = 80;
            noOfItems = width / divideByNoOfColumns;
        }

        return noOfItems;
    }

    /**
     * The results replace the adapter's items. Empty results also swap in the empty view.
     */
    private void notifySearchList(List<VaultListItem> vSearchListing) {
        if (vSearchListing != null && vSearchListing.size() > 0) {
            mVaultListAdapter.setItems(vSearchListing);
            mVaultListAdapter.notifyDataSetChanged();
            // Multi-select is offered only when the filter matched something and multi-select is
            // not already on.
            if (multiSelectButton != null) {
                if (!mVaultListAdapter.isMultiSelctionEnabled()) {
                    multiSelectButton.setVisible(true);
                } else {
                    multiSelectButton.setVisible(false);
                }
            }

        } else {
            mVaultListAdapter.setItems(vSearchListing);
            mVaultListAdapter.notifyDataSetChanged();
            setEmptyView(vSearchListing);
            if (multiSelectButton != null)
                multiSelectButton.setVisible(false);

        }
    }

    /**
     * Case-insensitive substring filter over vaultListing into vaultSearchListing.
     */
    private List<VaultListItem> searchList(int length, String searchText) {
        vaultSearchListing.clear();
        // A blank query returns a copy of the whole listing.
        if (length == 0) {
            return prepareTempListForSearch();
        }
        for (VaultListItem vItems : vaultListing) {
            // A query longer than the name cannot be part of it, so such rows are skipped before
            // lowercasing.
            if (length <= vItems.getFileName().toString().length()) {
                String textName = vItems.getFileName().toString().toLowerCase();
                if (textName.contains(searchText.toLowerCase())) {
                    vaultSearchListing.add(vItems);
                }
            }

        }
        return vaultSearchListing;
    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition target) {
        if (vSearchText.getText() != null) {
            resetSearchFilter();
        }

    }

    @Override
    public void onClickPositiveButtonDialog(int requestCode, String alertInput) {
        if (requestCode == 105) {
            mContext.hideSoftInputFromWindow();
            if (alertInput != null && !alertInput.equals("")) {
                VaultService vService = new VaultService();
                logService.logInfo(logger, getString(R.string.renaming_file_from_more_actions));
                boolean renameSuccess = vService.renameVaultFile(selectedVaultItem, alertInput);
                if (renameSuccess) {
                    // After a successful rename the list is reloaded from the DB, so it shows the
                    // new name in sorted order.
                    initVaultListFromDB();
                    if (loggingSession != null) {
                        logService.logInfo(logger, mContext.getString(R.string.succuessfully_renamed_a_file));
                        logService.logInfo(logger, mContext.getString(R.string.renaming_old_file_name_with_new_file_name_in_the_database, selectedVaultItem.getFileName(), alertInput));
                    }

                } else {
                    mContext.showToast(mContext.getResString(R.string.vault_rename_file_already_exists), 0);
                    if (loggingSession != null) {
                        logService.logInfo(logger, getString(R.string.file_with_same_name_aready_exists, selectedVaultItem.getFileName()));
                    }
                }

                // The filter is cleared after any non-blank rename attempt, successful or not.
                resetSearchFilter();

            } else {
                mContext.showToast(mContext.getResString(R.string.profile_enter_value_alertmsg), 0);
            }
        }
    }

    @Override
    public void onClickNegativeButtonDialog(int requestCode, String alertInput) {
        if (requestCode == 105) {
            mContext.hideSoftKeyboard();

        }
    }

    @Override
    public void onClickPositiveButtonDialog(int requestCode) {

        switch (requestCode) {

            case 102:
                // Multi-select is turned off before the selected positions are read and deleted.
                showVaultListingScreen();
                deleteMultipleFiles();
                break;

            case 108:
                if (loggingSession != null) {
                    logService.logInfo(logger, getResString(R.string.deletion_operation_initiated));
                }

                new VaultSingleDeleteTask().execute();
                break;

            case 114:
                if (loggingSession != null) {
                    logService.logInfo(logger, getString(R.string.upload_file_service_initiated_for_remote_path, AppConstants.LAST_CONNECTED_PATH));
                }
                isVaultUploadRequired = true;
                uploadSelectedVaultFile();
                break;

            case 118:
                // The network state is checked again at confirm time, not only when the dialog
                // opened.
                if (vaultNetworkListner.getState() == NetworkConnectivityListener.NetworkState.CONNECTED) {
                    isVaultUploadRequired = true;
                    if (loggingSession != null) {
                        logService.logInfo(logger, getString(R.string.upload_file_service_initiated_for_remote_path, AppConstants.LAST_CONNECTED_PATH));
                    }
                    uploadVaultMultiFiles();
                } else {
                    mContext.showToast(getResString(R.string.network_error_not_available), 0);
                }
                break;

        }
    }

    @Override
    public void onClickNegativeButtonDialog(int requestCode) {
        switch (requestCode) {

            case 114:
                isVaultUploadRequired = false;
                break;
        }
    }

    /**
     * A long press on a row asks to delete that row's file, but only outside multi-select.
     */
    private void registerForVaultLongClick(final ListView actualListView) {

        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View parentView, int position, long childView) {

                if (!mVaultListAdapter.isMultiSelctionEnabled()) {
                    longClickItem = (VaultListItem) actualListView.getItemAtPosition(position);
                    selectedVaultItem = longClickItem;
                    goToVaultDelete(108);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View parentView, int position, long childView) {
        if (mVaultListAdapter.isMultiSelctionEnabled()) {
            CheckBox selectionCheckbox = (CheckBox) parentView.findViewById(R.id.cb_vault_file_selector);
            mVaultListAdapter.setCheckboxSelection(selectionCheckbox, position);
        } else {
            vOpenIn = new VaultOpenIn();
            vPreview = new VaultPreview();
            // The list view skips the pull-to-refresh header and reads the rows on screen, which
            // a search may have filtered.
            VaultListItem currentItem = (VaultListItem) parent.getItemAtPosition(position);
            selectedVaultItem = currentItem;
            AppConstants.isVaultFile = true;
            String localPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + selectedVaultItem.getFileIdentifier();
            File f_isLocalExists = new File(localPath);


            // A missing stored file triggers the same record cleanup as the popup path.
            if (!f_isLocalExists.exists()) {
                new VaultSingleDeleteTask().execute();
                MainNavigationActivity.mNavContext.showToast(getString(R.string.vault_file_not_found, selectedVaultItem.getFileName()), 1);
                return ;
            }

            FileDAOHelper helper = new FileDAOHelper();
            // Preview opens only when no transfer record exists for the file; otherwise the tap
            // does nothing.
            if (!helper.isTransferFileExistsByFileIdentifier(currentItem.getFileIdentifier())) {
                vPreview.checkPreviewFile(currentItem, vContext);
            }
        }
    }

    @Override
    public void onCancelAllOperationComplete(Profile selectedProfile) {

        MainNavigationActivity mContext = (MainNavigationActivity) getActivity();
        if (MainNavigationActivity.progressDialog != null) {
            mContext = (MainNavigationActivity) getActivity();
            MainNavigationActivity.progressDialog.dismiss();
        }
    }

    @Override
    public synchronized void refreshListFromDB() {
        initVaultListFromDB();
        updateMenuButtonsVisibility();
        mContext.supportInvalidateOptionsMenu();
    }

    /**
     * Adds one newly stored file to the list. Example: with 3 files pending, the first two are
     * appended unsorted and the adapter is notified; the third brings the count to 0, so the list
     * is sorted and a new adapter is set.
     */
    public synchronized void addVaultItemToList(VaultFile vaultFile) {
        VaultDataFacade vaultFacade = new VaultDataFacade();
        VaultListItem vaultListItem = vaultFacade.getVaultListItemFromVaultFile(vaultFile);
        filesInTransferCount--;
        // With no listing yet, a new one-item list and a new adapter are created.
        if (vaultListing == null) {
            vaultListing = new LinkedList<VaultListItem>();
            vaultListing.add(vaultListItem);
            setVaultListingView(vaultListing);
        } else {
            vaultListing.add(vaultListItem);

            if (filesInTransferCount < 1) {
                vaultListing = vaultFacade.sortVaultListing(vaultListing);
                setVaultListingView(vaultListing);
            } else {
                mVaultListAdapter.notifyDataSetChanged();
            }
        }
        showMenuButtonsVisibility();
        mContext.supportInvalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 10, 189 and 190 follow external viewing. 189 removes the temporary decrypted copy
        // five seconds later, without holding the UI thread, and 190 removes the item's local
        // path. The list reloads on RESULT_OK or on code 19.
        if (requestCode == 10) {
            // Request code 10 checks whether the file opened externally was changed, by comparing
            // checksums in VaultCRCTask.
            new VaultCRCTask().execute();
        }
        if (requestCode == 189) {
            File tempDir = MainNavigationActivity.mNavContext.getExternalFilesDir("Temp/Vault");
            final File tempFile = new File(tempDir.toString() + File.separator + selectedVaultItem.getFileIdentifier());
            // The delayed delete runs on the handler's thread after 5000 ms, by which time the
            // result has been handled.
            vaultListingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteFile(tempFile.getAbsolutePath());
                }
            }, 5000);
        }
        if (requestCode == 190) {
            deleteFile(selectedVaultItem.getLocalPath());

        }
        if (resultCode == Activity.RESULT_OK || requestCode == AppConstants.REQ_MULTIPLE_VAULT_UPLOAD) {
            initVaultListFromDB();
        }
        // Each activity result clears the search query.
        resetSearchFilter();
    }
    /**
     * The popup window is static and may be null before any popup was shown.
     */
    private void dismissPopUpWindow() {
        if (PopupWindows.mWindow != null) {
            PopupWindows.mWindow.dismiss();
        }
    }

    /**
     * Chooses the empty state. An empty vault shows the empty-vault view and hides the search bar.
     * An empty result with a non-empty vault shows the no-match view. Anything else shows the
     * search bar.
     */
    private void setEmptyView(List<VaultListItem> tempVaultListing) {
        // This branch tests the vaultListing field, not the argument, so an empty vault wins over
        // an empty search.
        if (vaultListing != null && vaultListing.isEmpty()) {
            emptySearchView.setVisibility(View.GONE);
            emptyVaultView.setVisibility(View.VISIBLE);
            mVaultListView.setEmptyView(emptyVaultView);
            mContext.supportInvalidateOptionsMenu();
            toggleSearchFragment(false);
        } else if (tempVaultListing != null && tempVaultListing.isEmpty()) {
            emptyVaultView.setVisibility(View.GONE);
            emptySearchView.setVisibility(View.VISIBLE);
            mVaultListView.setEmptyView(emptySearchView);
            mContext.supportInvalidateOptionsMenu();
        } else {
            toggleSearchFragment(true);
        }
    }

    /**
     * The listener sends message 56 to this fragment's handler, which handleMessage turns into a
     * popup rebuild and a footer update.
     */
    private void registerForNetworkchanges() {
        vaultNetworkListner = new NetworkConnectivityListener();
        vaultNetworkListner.startListening(mContext);
        vaultNetworkListner.registerHandler(vaultListingHandler, (byte) 56);
        Log.d("GS", "NetworkListener Registered.... for VaultHomeScreen");
    }

    /**
     * Safe to call when registration never happened, because it checks for a null listener.
     */
    private void unRegisterForNetworkchanges() {
        if (vaultNetworkListner != null) {
            vaultNetworkListner.stopListening();
            vaultNetworkListner.unregisterHandler(vaultListingHandler);
            Log.d("GS", "NetworkListener UnRegistered.... for VaultHomeScreen");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 56) {
            PopupWindows.mWindow.dismiss();
            if (vaultNetworkListner.getState() == NetworkConnectivityListener.NetworkState.CONNECTED) {
                networkConnectFlag = true;
            } else {
                networkConnectFlag = false;
            }
            initVaultFileQuickAction();
            networkStateChanged();
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent postIntent = getActivity().getIntent();

        if (postIntent.hasExtra("Add to vault request from third party")) {
            initVaultListFromDB();
            mContext.supportInvalidateOptionsMenu();

            postIntent.removeExtra("Add to vault request from third party");
        }
    }

    @Override
    public void onStop() {
        if (mVaultListAdapter != null && !mVaultListAdapter.isMultiSelctionEnabled()) {
            resetSearchFilter();
        }
        super.onStop();

    }

    @Override
    public void onDestroy() {
        unRegisterForNetworkchanges();
        super.onDestroy();
    }


    /**
     * Setting empty text fires the text watcher, which refilters only if the box has focus.
     */
    private void resetSearchFilter() {
        vaultSearchListing.clear();
        vSearchText.setText("");
    }

    /**
     * Maps positions in the filtered list to positions in vaultListing by file ID. Example:
     * filtered rows [B id 7, D id 9] with selection {1} give id 9, and if D is fourth in
     * vaultListing the result is {3}. With no filtered list, the input set itself is returned.
     */
    public Set<Integer> getActualPostion(Set<Integer> searchPostion) {
        if (vaultSearchListing.size() <= 0) {
            return searchPostion;
        }

        List<Long> fileIDList = new ArrayList<Long>();
        Set<Integer> AllPostions = new HashSet<Integer>();
        Iterator<Integer> temp = searchPostion.iterator();
        int i;
        long id;

        while (temp.hasNext()) {
            i = (int) temp.next();
            id = (long) vaultSearchListing.get(i).getFileID();
            fileIDList.add(id);
        }
        // Every row whose ID is in the collected list is added, so rows that share an ID all map.
        for (int j = 0; j < vaultListing.size(); j++) {
            if (fileIDList.contains(vaultListing.get(j).getFileID())) {
                AllPostions.add(j);
            }
        }
        return AllPostions;
    }

    /**
     * A new list is returned on purpose: searchList clears vaultSearchListing, and if that were
     * vaultListing itself the full listing would be wiped.
     */
    private List<VaultListItem> prepareTempListForSearch() {
        List<VaultListItem> vTempSearchList = new ArrayList<VaultListItem>();
        Iterator<VaultListItem> vSearchItr = vaultListing.iterator();
        VaultListItem currentSearchListItem;
        while (vSearchItr.hasNext()) {
            currentSearchListItem = (VaultListItem) vSearchItr.next();
            vTempSearchList.add(currentSearchListItem);
        }
        return vTempSearchList;

    }

    /**
     * Shows or hides the search bar and redraws it.
     */
    public void toggleSearchFragment(boolean show) {
        if (show == false) {
            searchFrame.setVisibility(View.GONE);
            searchFrame.invalidate();
        } else {
            searchFrame.setVisibility(View.VISIBLE);
            searchFrame.invalidate();
        }

    }

    /**
     * Builds the upload confirmation for the selection, request code 118. One selected file is
     * named in the message; more use a generic message plus the trimmed path.
     */
    private void showMultipleUploadFromVaultAlert() {
        String toastMsg;
        String currPathDirectoryName = AppConstants.LAST_CONNECTED_PATH;
        if (currPathDirectoryName.length() > 1) {
            currPathDirectoryName = currPathDirectoryName.substring(0, currPathDirectoryName.length() - 1);
        }
        if (mVaultListAdapter.getSelectionSet().size() == 1) {
            if (loggingSession != null) {
                logService.logInfo(logger, getString(R.string.setting_the_target_to_upload_a_file));
            }
            // mVaultList is refilled from the DB when the selection is larger than the list. The
            // name is read from the rows on screen. Any lookup failure leaves the message empty.
            if (mVaultListAdapter.getSelectionSet().size() > mVaultList.size()) {
                mVaultList.clear();
                mVaultList.addAll(vaultService.getAllVaultFilesFromDB());
            }
            toastMsg = "";
            try {
                
                    // While a filter is active the selected index points into vaultSearchListing;
                    // otherwise it points into the adapter's items.
                    if(vaultSearchListing != null && vaultSearchListing.size() > 0){
                        int finalSelectedIndex = mVaultListAdapter.getSelectionSet().iterator().next();
                        toastMsg = "Upload " + vaultSearchListing.get(finalSelectedIndex).getFileName() + " to path " + currPathDirectoryName + " ?";
                    } else {
                        toastMsg = "Upload " + mVaultListAdapter.getItems().get(mVaultListAdapter.getSelectionSet().iterator().next()).getFileName() + " to path " + currPathDirectoryName + " ?";
                    }                    
                

            } catch (Exception ex) {

            }

        } else {
            // Several files use the generic multi-upload message followed by the path.
            toastMsg = getString(R.string.file_upload_multiple_from_vault) + " " + currPathDirectoryName + " ?";
        }
        mContext.showAlertDialogOKCancel(toastMsg, getString(R.string.general_ok_button_title), getString(R.string.general_cancel_button_title), 118, mContext);

    }

    /**
     * Example: three selected rows give the title "Delete 3 " followed by the multi-delete string,
     * with request code 102. An empty selection only shows a toast.
     */
    private void showDeleteConfirmation() {
        String alertTitle = "";
        if (mVaultListAdapter.getSelectionSet().size() > 0) {
            alertTitle = getString(R.string.general_delete_button_title) + " " + mVaultListAdapter.getSelectionSet().size() + " " + getString(R.string.vault_file_multi_delete);
            mContext.
                    showAlertDialogOKCancel(alertTitle, getString(R.string.general_delete_button_title), getString(R.string.general_cancel_button_title), 102, mContext);
        } else {
            mContext.showToast(getResString(R.string.file_multi_select_empty_delete_list), 0);
        }
    }

    /**
     * Shows the multi-select button at full opacity and asks for a menu rebuild.
     */
    private void updateFileListingHeader() {
        multiSelectButton.setVisible(true);
        multiSelectButton.getIcon().setAlpha(255);

        mContext.supportInvalidateOptionsMenu();
    }

    /**
     * Turns the selected positions into items, stores them in deleteItems for
     * VaultMultiDeleteTask, and starts the delete.
     */
    private void deleteMultipleFiles() {
        Set<Integer> searchPosition;
        searchPosition = mVaultListAdapter.getSelectionSet();
        Set<Integer> actualPosition = getActualPostion(searchPosition);
        deleteItems = new LinkedList<VaultListItem>();
        for (Integer Index : actualPosition) {
            VaultListItem selcetedItem = new VaultListItem();
            selcetedItem = vaultListing.get(Index);
            deleteItems.add(selcetedItem);

        }
        deleteFiles(deleteItems);
        // When no filter is active, getActualPostion returned the adapter's own selection set, so
        // this clears that set.
        actualPosition.clear();
    }

    /**
     * Toggles between selecting and deselecting all rows and switches the footer label to match.
     */
    private void performSelectAll() {
        if (!mVaultListAdapter.isSelectAllSelected()) {
            mVaultListAdapter.selectAll();
            mTxtViewSelectAll.setText(R.string.general_deselect_all_button_title);
        } else {
            mVaultListAdapter.deSelectAll();
            mTxtViewSelectAll.setText(R.string.general_select_all_button_title);
        }
    }

    /**
     * The upload confirmation opens only when at least one row is selected.
     */
    private void performMulSelectUpload() {
        if (mVaultListAdapter.getSelectionSet() != null && mVaultListAdapter.getSelectionSet().size() >= 1) {
            showMultipleUploadFromVaultAlert();

        } else {
            mContext.showToast(getResString(R.string.vault_multi_select_empty_upload_list), 0);
        }
    }

    /**
     * Turns on checkboxes and the footer and starts with an empty selection and the select-all
     * label.
     */
    private void showMultiSelectScreen() {
        mVaultListAdapter.setMultiSelectionEnable(true);
        mVaultListAdapter.notifyDataSetChanged();
        mMultiSelFooterOptions.setVisibility(View.VISIBLE);
        mVaultListAdapter.clearSelectionSet();
        mTxtViewSelectAll.setText(getResString(R.string.general_select_all_button_title));
        updateMultiSelHeader();

    }

    private void updateMultiSelHeader() {
        mContext.actionBar.setDisplayHomeAsUpEnabled(true);
        mContext.actionBar.setBackgroundDrawable(null);
        UIUtils.setActionBarBackground(isLightThemeSelected, mContext);
        multiSelectButton.setVisible(false);
    }

    /**
     * Leaves multi-select: checkboxes off, footer hidden, action bar restyled and the multi-select
     * button shown again.
     */
    private void showVaultListingScreen() {
        mVaultListAdapter.setMultiSelectionEnable(false);
        mContext.actionBar.setDisplayHomeAsUpEnabled(true);
        mContext.actionBar.setHomeButtonEnabled(false);
        mContext.actionBar.setBackgroundDrawable(null);
        UIUtils.setActionBarBackground(isLightThemeSelected, mContext);
        mVaultListAdapter.notifyDataSetChanged();
        mMultiSelFooterOptions.setVisibility(View.GONE);
        updateFileListingHeader();

    }

    /**
     * VaultMultiDeleteTask reads the deleteItems field, which deleteMultipleFiles has just filled.
     */
    private void deleteFiles(List<VaultListItem> deleteItems) {
        new VaultMultiDeleteTask().execute();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_vault_select_all:
                performSelectAll();
                break;

            case R.id.ll_vault_multi_upload:
                performMulSelectUpload();

                break;

            case R.id.ll_vault_multi_delete:
                showDeleteConfirmation();
                break;
        }
    }

    /**
     * Applies the same profile and path gate as initUI, then enables upload when connected and
     * disables it when not. Any other state leaves the footer unchanged.
     */
    private void networkStateChanged() {
        NetworkConnectivityListener.NetworkState isConnected = vaultNetworkListner.getState();
        long selectedProfileID = preferences.getLong("PROFILE_ID");

        if (profileService.getAllProfiles().size() > 0 && ProfileHelper.getLastConnectedProfile(selectedProfileID) != null && AppConstants.LAST_CONNECTED_PATH != null) {
            if (isConnected == NetworkConnectivityListener.NetworkState.CONNECTED) {
                updateFooterItems(true);
            } else if (isConnected == NetworkConnectivityListener.NetworkState.NOT_CONNECTED) {
                updateFooterItems(false);
            }
        }

    }

    /**
     * Greys or restores the upload row and sets whether it takes clicks.
     */
    private void updateFooterItems(boolean isEnable) {
        if (isEnable) {
            FileHelper.enableRow(mUploadOption);
            mUploadOption.setClickable(true);
        } else {
            FileHelper.disableRow(mUploadOption);
            mUploadOption.setClickable(false);
        }
    }

    /**
     * Collects the selected items from the filtered list when one is active, else from the
     * adapter's items, into the static upload list, then relaunches the navigation activity in
     * launch mode 6.
     */
    private void uploadVaultMultiFiles() {
        mMultiSelectVaultList = new ArrayList<VaultListItem>();
        Iterator<Integer> iterator = mVaultListAdapter.getSelectionSet().iterator();
        if (vaultSearchListing != null && vaultSearchListing.size() > 0) {
            while (iterator.hasNext()) {
                mMultiSelectVaultList.add(vaultSearchListing.get(iterator.next()));
            }
            
        } else {
            while (iterator.hasNext()) {
                mMultiSelectVaultList.add(mVaultListAdapter.getItems().get(iterator.next()));
            }
        }

        Intent fileListScreenIntent = new Intent(mContext.getApplicationContext(), MainNavigationActivity.class);
        fileListScreenIntent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 6);
        preferences.addOrUpdateInt("APP_LAUNCH_MODE", 6);
        // The result intent is set on the host activity before the new launch.
        mContext.setResult(Activity.RESULT_OK, fileListScreenIntent);
        startActivity(fileListScreenIntent);
    }

    /**
     * Deletes the items in deleteItems off the UI thread behind a progress dialog, then reloads
     * into the existing adapter and clears the query.
     */
    private class VaultMultiDeleteTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog textProgress;

        @Override
        protected void onPreExecute() {

            textProgress = new ProgressDialog(mContext);
            textProgress.setTitle(R.string.preview_progress);
            textProgress.setMessage(mContext.getResString(R.string.general_vault_deleting));
            textProgress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The delete uses the deleteItems field as it stands when the task runs.
            VaultService vService = new VaultService();
            vService.deleteMultipleVaultFiles(deleteItems);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            initMultiVaultListFromDB();
            resetSearchFilter();
            textProgress.dismiss();
        }
    }

    /**
     * After an external open, checks whether the file was changed by computing its checksum in the
     * background and comparing it with the stored one.
     */
    private class VaultCRCTask extends AsyncTask<String, Void, Void> {

        public ProgressDialog textProgress;
        public String sourceFilePath;

        @Override
        protected void onPreExecute() {

            textProgress = new ProgressDialog(mContext);
            textProgress.setMessage(mContext.getResString(R.string.general_loading_text));
            textProgress.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            // Uses the open-in copy's path when there is one, else the preview copy's, so both
            // vOpenIn and vPreview must be set before this runs.
            sourceFilePath = vOpenIn.getLocalFilePath();
            if (sourceFilePath == null) {
                sourceFilePath = vPreview.getLocalFilePath();
            }

            finalCRC = CRCCheck.checksumMappedFile(sourceFilePath);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        
            if (selectedVaultItem != null) {
                // A changed checksum means the file was edited: the copy is moved to the item's
                // local path, encrypted again, and the DB record is updated and reloaded.
                if (!FileUtils.isCRCEquals(selectedVaultItem.getFileCRC(), finalCRC)) {
                    try {
                        if (sourceFilePath != null) {
                            File sourceFile = new File(sourceFilePath);
                            if (sourceFile.exists()) {

                                // The copy is needed only when the edited file is somewhere other
                                // than the item's local path; parent directories are created
                                // first.
                                if (!sourceFilePath.equals(selectedVaultItem.getLocalPath())) {
                                    new File(selectedVaultItem.getLocalPath()).getParentFile().mkdirs();
                                    FileHelper.copy(new File(sourceFilePath), new File(selectedVaultItem.getLocalPath()));
                                }
                                startFileEncryptTaskPostOpenIn(selectedVaultItem);
                                File tempFile = new File(sourceFilePath);
                                long tempSize = tempFile.length();

                                // The record keeps its ID, name, identifier, extension, profile
                                // and paths, and gets the new checksum, the edited file's size and
                                // the current time.
                                VaultFile updateFile = new VaultFile();
                                updateFile.setVaultFileID(selectedVaultItem.getFileID());
                                updateFile.setFileName(selectedVaultItem.getFileName());
                                updateFile.setFileIdentifier(selectedVaultItem.getFileIdentifier());
                                updateFile.setFileExt(selectedVaultItem.getFileExt());
                                updateFile.setFileCRC(finalCRC);
                                updateFile.setSize(tempSize);
                                updateFile.setProfileID(selectedVaultItem.getProfileID());
                                updateFile.setRemotePath(selectedVaultItem.getRemotePath());
                                updateFile.setLocalPath(selectedVaultItem.getLocalPath());
                                updateFile.setModifiedAt(new Date());
                                VaultService vauleService = new VaultService();
                                vauleService.updateVaultFile(updateFile);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    initVaultListFromDB();
                } else {
                    // An unchanged checksum means nothing was edited, so the decrypted copy is
                    // simply deleted.
                    deleteFile(sourceFilePath);
                }
            }
            textProgress.dismiss();
            
        }
    }

    /**
     * Deletes selectedVaultItem off the UI thread behind a progress dialog built on the navigation
     * activity's static context.
     */
    private class VaultSingleDeleteTask extends AsyncTask<String, Void, Void> {

        public ProgressDialog textProgress;
        /**
         * Starts true and is overwritten by deleteVaultFile's result. It only chooses which log
         * line is written.
         */
        boolean isSuccessfullydeleted = true;

        @Override
        protected void onPreExecute() {

            textProgress = new ProgressDialog(MainNavigationActivity.mNavContext);
            textProgress.setTitle(R.string.preview_progress);
            textProgress.setMessage(MainNavigationActivity.mNavContext.getResString(R.string.general_vault_deleting));
            textProgress.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            VaultService vService = new VaultService();
            isSuccessfullydeleted = vService.deleteVaultFile(selectedVaultItem);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The item is removed and the adapter notified before the full DB reload replaces the
            // list.
            vaultListing.remove(selectedVaultItem);
            mVaultListAdapter.notifyDataSetChanged();
            initVaultListFromDB();
            resetSearchFilter();
            textProgress.dismiss();
            if (loggingSession != null) {
                if (isSuccessfullydeleted) {
                    logService.logInfo(logger, getString(R.string.file_folder_succuessfully_deleted));
                } else {
                    logService.logInfo(logger, getString(R.string.file_folder_delete_failed));
                }
            }
        }
    }

    /**
     * Information dialog shown when a file exceeds the share limit; its request code is 0, which
     * no callback handles.
     */
    private void showCancelShareDialog() {

        String dialogHeader = VaultHomeScreen.mContext.getResString(R.string.share_title);
        String dialogMessage = VaultHomeScreen.mContext.getResString(R.string.share_message);
        VaultHomeScreen.mContext.showAlertDialogOK(dialogMessage, dialogHeader, 0, VaultHomeScreen.mContext);
    }

    /**
     * A null path or a file that does not exist is ignored, and the result of delete() is not
     * checked.
     */
    private void deleteFile(String localPath) {
        if (localPath != null) {
            File tempFile = new File(localPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * Encrypts the decrypted copy at external Temp/Vault/<identifier> back to Vault/<identifier>.
     * The shared progress dialog is shown unless one is already up.
     */
    private synchronized void startFileEncryptTaskPostOpenIn(VaultListItem vItem) {      
        String decryptedFilePath = MainNavigationActivity.mNavContext.getExternalFilesDir("Temp") + "/Vault/" + vItem.getFileIdentifier();
        String fileIdentifier = vItem.getFileIdentifier();
        String encryptedFilePath = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + vItem.getFileIdentifier();
        boolean isAlreadyShowing = (MainNavigationActivity.progressDialog != null && MainNavigationActivity.progressDialog.isShowing());
        if (!isAlreadyShowing) {
            mContext.showProgressDialog(mContext, mContext.getString(R.string.encrypting_file_message));
        }
        // On API 11 and above, executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run
        // alongside other AsyncTasks instead of waiting in the default serial queue.
        if (API_LEVEL_11) {
            new VaultFileEncryptTask(mContext, decryptedFilePath, encryptedFilePath, fileIdentifier, vItem).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new VaultFileEncryptTask(mContext, decryptedFilePath, encryptedFilePath, fileIdentifier, vItem).execute();
        }

    }

    @Override
    public void onEncryptionComplete(String localFilePath, VaultListItem vItem) {

        if (MainNavigationActivity.progressDialog != null) {
            MainNavigationActivity.progressDialog.dismiss();

        }
        String decrypcopy = vItem.getLocalPath();
        try {
            deleteFile(decrypcopy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Applies drawIconCanvas three times to the menu bitmap, sets it as the icon, and dims it to
     * alpha 80 of 255 until showMenuButtonsVisibility restores full opacity.
     */
    public void drawMenuCanvas(MenuItem tempImage) {
        int brightness = 3;
        for (int i = 0; i < brightness; i++) {
            resultMenuImageBitmap = UIUtils.drawIconCanvas(resultMenuImageBitmap, menuPaintObject);
        }
        tempImage.setIcon(new BitmapDrawable(mContext.getResources(), resultMenuImageBitmap));
        tempImage.getIcon().setAlpha(80);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(AppConstants.CURRENT_MOREACTION_ITEM, selectedVaultItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedVaultItem = savedInstanceState.<VaultListItem> getParcelable(AppConstants.CURRENT_MOREACTION_ITEM);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onClickNeutralDialog(int requestCode) {
        
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
       if(v instanceof EditText){
           vSearchText.setCursorVisible(true);
       }
        return false;
    }

    /**
     * Hides the search cursor and the soft keyboard. It is static, so it works without an instance
     * but needs the static search box to be set.
     */
    public static void hideCursor() {
        vSearchText.setCursorVisible(false);
        MainNavigationActivity.mNavContext.hideSoftInputFromWindow();

    }

}
