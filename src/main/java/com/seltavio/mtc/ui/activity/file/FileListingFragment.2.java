package com.seltavio.mtc.ui.activity.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.appview.MTCEditTextView;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.moreaction.OpenIn;
import com.seltavio.mtc.ui.moreaction.PreviewAcitivity;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshBase;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.ui.quickreturnlist.QuickReturnFrameLayout;
import com.seltavio.mtc.util.UIUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Files and Directory Listing Fragment
 */
public class FileListingFragment extends BaseFragment implements View.OnClickListener, IEditAlertDialog, IAlertDialog, Handler.Callback, QuickAction.OnDismissListener,
        QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener, BackPressedCallback, DrawableClickListener,
        DatabaseOperationCallback, View.OnTouchListener, OngoingOperationCallback, InitiateMultipleDownloadCallback, DeleteOperationCallBack, InitiateMultipleUploadCallback, AbsListView.OnScrollListener {

    /**
     * These static fields are shared by every instance and outlive a recreated fragment.
     */
    static public View mRootView;
    static public EditText etSearchFiles;
    static public DirectoryListItem firstListItem;

    private TextView tvbreadCrumb;
    private PullToRefreshListView lvFile;
    private DirectoryListingAdapter lvFileAdapter;
    private boolean menuOptionState;
    private QuickReturnFrameLayout searchFrame;
    private LinearLayout mMultiSelFooterOptions;
    private List<DirectoryListItem> searchListing;
    /**
     * Static, and set only by setLaunchMode. It holds 1 when the stored launch mode is 6,
     * otherwise 5.
     */
    private static byte dirListingMode;

    private ImageView ivSelectAll, ivDownload, ivAddToVault, ivDelete, squigglyArrow, ivSearchIcon;
    private TextView tvbreadCrumbDisplay;
    private LinearLayout mLlDelete, mLlDownload, mLlAddVault, mLlSelectAll;
    private TextView mTxtViewSelectAll;

    public boolean isRefreshing;
    public List<DirectoryListItem> directoryListing;
    private ProfileService profileService;
    private LoggerService logService;
    private Logger logger;
    private DirectoryService directoryService;
    private Bitmap profileArrowIconBitmap;
    private ArrayList<Object> bitmapPaintArrowIcon;
    private Paint profileArrowIconPaintObject;
    private MTCPreferences preferences;
    private boolean isAnyProfileConnected = true;
    private NetworkConnectivityListener networkListner;
    public static boolean isPullToRefresh = false;// to differentiate whether it
    // is pull to refresh or
    // automatically down

    public static boolean tempOnStart = false;
    private TopCenterImageView mBlurredBackgroundImage;
    private View colorView;
    private boolean isLightThemeSelected = false;
    private Bitmap lightSearchIconBitmap;
    private Bitmap lightClearIconBitmap;
    private long current_profile_ID;

    Bitmap resultSelectAllBitmap, resultDownloadBitmap, resultAddToVaultBitmap, resultDeleteBitmap;
    private PreviewAcitivity previewActivity;
    private OpenIn openIn;

    /**
     * Expects mRootView, preferences, mContext and the services to be set before it runs. It is
     * called again from reintialize.
     */
    @Override
    protected void initUI() {
        previewActivity = new PreviewAcitivity();
        openIn = new OpenIn();
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (!isLightThemeSelected)
            ((MainNavigationActivity) mContext).actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mContext
                    .getString(R.color.settings_dark_action_bar_background))));
        // Quick actions are created here and must exist before the listeners below are attached to
        // them.
        mContext.initQuickAction(MainNavigationActivity.mNavContext);
        MTCActivity.quickAction.setOnActionItemClickListener(this);
        MTCActivity.quickDirAction.setOnActionItemClickListener(this);

        MTCActivity.quickAction.setOnDismissListener(this);
        MTCActivity.quickDirAction.setOnDismissListener(this);

        tvbreadCrumb = (TextView) mRootView.findViewById(R.id.tv_bread_crumb);
        tvbreadCrumbDisplay = (TextView) mRootView.findViewById(R.id.tv_bread_crumb_display);
        UIUtils.setTextColor(new TextView[]{tvbreadCrumb, tvbreadCrumbDisplay}, isLightThemeSelected, preferences);
        mBlurredBackgroundImage = (TopCenterImageView) mRootView.findViewById(R.id.blurred_bg_image);

        squigglyArrow = (ImageView) mRootView.findViewById(R.id.file_empty).findViewById(R.id.iv_squiggly_arrow);
        ivSelectAll = (ImageView) mRootView.findViewById(R.id.img_select_all);
        ivDownload = (ImageView) mRootView.findViewById(R.id.img_download);
        ivAddToVault = (ImageView) mRootView.findViewById(R.id.img_add_to_vault);
        ivDelete = (ImageView) mRootView.findViewById(R.id.img_delete);
        ivSearchIcon = (ImageView) mRootView.findViewById(R.id.iv_search);

        colorView = (View) mRootView.findViewById(R.id.file_listing_color_bg);

        // Apply theme text color to footer button labels
        UIUtils.setTextColor(new TextView[]{(TextView) mRootView.findViewById(R.id.iv_select_all),
                        (TextView) mRootView.findViewById(R.id.iv_download),
                        (TextView) mRootView.findViewById(R.id.iv_add_to_vault),
                        (TextView) mRootView.findViewById(R.id.iv_delete)},

                isLightThemeSelected, preferences);

        if (isLightThemeSelected) {
            mMultiSelFooterOptions.setBackgroundColor(Color.parseColor((preferences.getString("SETTINGS_QUICK_ACTION_WINDOW_BACKGROUND"))));

            // The four bitmaps are read back by index in the same order the icons are passed:
            // select all, download, add to vault, delete.
            ArrayList<Bitmap> bitmapListFooterIcon = UIUtils.drawBottomFooterIcon(mContext,
                    ivSelectAll, ivDownload, ivAddToVault, ivDelete,
                    mContext.getString(R.color.settings_light_file_text_color),
                    R.drawable.ic_select_all, R.drawable.ic_download, R.drawable.ic_add_to_vault, R.drawable.ic_delete);
            resultSelectAllBitmap = bitmapListFooterIcon.get(0);
            resultDownloadBitmap = bitmapListFooterIcon.get(1);
            resultAddToVaultBitmap = bitmapListFooterIcon.get(2);
            resultDeleteBitmap = bitmapListFooterIcon.get(3);

            UIUtils.drawFooterCanvas(ivSelectAll, ivDownload, ivAddToVault, ivDelete, resultSelectAllBitmap,
                    resultDownloadBitmap, resultAddToVaultBitmap, resultDeleteBitmap);

            mBlurredBackgroundImage.setBackgroundColor(getResources().getColor(R.color.white));
            // Index 0 is cast to Bitmap and index 1 to Paint. Any other order throws
            // ClassCastException.
            bitmapPaintArrowIcon = UIUtils.drawLightIcon(squigglyArrow, preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.ic_empty_arrow);
            profileArrowIconBitmap = (Bitmap) bitmapPaintArrowIcon.get(0);
            profileArrowIconPaintObject = (Paint) bitmapPaintArrowIcon.get(1);
            drawArrowIcon(squigglyArrow);
            colorView.setBackgroundColor(Color.parseColor(preferences.getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND")));
        } else {
            mBlurredBackgroundImage.setBackgroundColor(getResources().getColor(R.color.settings_dark_action_bar_background));
        }
        // The view must be an MTCEditTextView. The drawable click listener below depends on that
        // cast.
        etSearchFiles = (EditText) (MTCEditTextView) mRootView.findViewById(R.id.search_src_text);
        UIUtils.setTextColor(etSearchFiles, isLightThemeSelected, preferences);
        etSearchFiles.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etSearchFiles.setOnTouchListener(this);
        UIUtils.setCursorDrawable(etSearchFiles, isLightThemeSelected);

        lvFile = (PullToRefreshListView) mRootView.findViewById(R.id.lv_file_listing);
        mRootView.findViewById(R.id.file_empty).setVisibility(View.GONE);

        ((MTCEditTextView) etSearchFiles).setDrawableClickListener(this);
        lvFile.setOnItemClickListener(this);
        lvFile.setHeaderScrollValue(200);
        lvFile.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                Log.d("TAG", "refresh event called");
                isRefreshing = true;
                if (searchFrame != null)
                    searchFrame.setVisibility(View.GONE);

                mContext.hideSoftInputFromWindow();
                if (NetworkUtil.getNetworkStatus(mContext) == 11) {
                    logService.logError(logger, mContext.getString(R.string.network_error_airplane_mode));
                    mContext.showAlertDialogOKCancel(
                            getResString(R.string.network_error_airplane_mode_settings_launch),
                            getResString(R.string.general_device_settings), getResString(R.string.general_ok_button_title),
                            2, mContext);
                    // The dialog can't be cancelled, so the user has to pick one of its buttons.
                    // This relies on showAlertDialogOKCancel having set MTCActivity.alertDialog.
                    MTCActivity.alertDialog.setCancelable(false);
                    return;
                }
                if (NetworkUtil.getNetworkStatus(mContext) == 1) {
                    logService.logError(logger, mContext.getString(R.string.network_error_not_available));
                    mContext.showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg),
                            1, mContext);
                    dismissRefreshingInAWhile();
                    return;
                }
                // In listing mode 5 there is nothing remote to reload, so the spinner is stopped
                // right away.
                if (dirListingMode == 5) {
                    lvFile.onRefreshComplete();
                    return;
                }
                // Remembers the first row before reloading. On a null or empty listing, the
                // previous value is kept.
                if (directoryListing != null && !directoryListing.isEmpty()) {
                    firstListItem = directoryListing.get(0);
                }
                // The menu state is reset before the options menu is invalidated, so the rebuilt
                // menu sees it.
                menuOptionState = false;
                mContext.supportInvalidateOptionsMenu();
                if (lvFileAdapter != null)
                    lvFileAdapter.setRefreshingState(true);
                isPullToRefresh = true;
                // Any exception from the profile lookup or password check is only printed.
                // isRefreshing and the adapter's refreshing state stay as set above.
                try {
                    logService.logInfo(logger, mContext.getResString(R.string.refreshing_is_initiated_for_the_remote_path)
                            + " " + ((TextView) tvbreadCrumb).getText().toString());
                    Profile profile = getCurrentProfile(current_profile_ID);
                    checkForPassword(profile, ((TextView) tvbreadCrumb).getText().toString());
                    // CONNECTED and UNKNOWN both count as reachable. The preference is written
                    // before networkStateChanged() runs.
                    if (networkListner != null && isAnyProfileConnected) {
                        NetworkConnectivityListener.NetworkState networkState = networkListner.getState();
                        if (networkState == NetworkConnectivityListener.NetworkState.CONNECTED
                                || networkState == NetworkConnectivityListener.NetworkState.UNKNOWN) {
                            preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
                            networkStateChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        etSearchFiles.addTextChangedListener(new TextWatcher() {

            @Override
            public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only while the field has focus, so text set while it is unfocused starts
                // no search.
                if (etSearchFiles.hasFocus()) {
                    searchListing.clear();
                    if (directoryListing != null && directoryListing.size() > 0) {
                        // Any edit drops the current selection and resets the label, because
                        // selected rows may not be in the filtered list.
                        mTxtViewSelectAll.setText(R.string.general_select_all_button_title);
                        lvFileAdapter.deSelectAll();

                        // Whitespace-only text counts as empty and restores the full listing. The
                        // clear icon is shown only while there is search text.
                        if (etSearchFiles.getText().toString().trim().length() > 0) {
                            if (!isLightThemeSelected) {
                            etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.drawable.ic_search_icon), null,
                                    getResources().getDrawable(R.drawable.close), null);
                            } else {
                                etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),lightSearchIconBitmap)
                                , null,
                                        new BitmapDrawable(getResources(),lightClearIconBitmap), null);
                            }
                            // searchList replaces the searchListing field with a new list.
                            // notifySearchList is handed that new list, not the one cleared above.
                            searchList(etSearchFiles.getText().toString().trim());
                            notifySearchList(searchListing);
                        } else {
                            if (!isLightThemeSelected) {
                            etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(
                                    getResources().getDrawable(R.drawable.ic_search_icon), null, null, null);
                            } else {
                                etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),lightSearchIconBitmap), null,
                                        null, null);
                             }
                            lvFileAdapter.setItems(directoryListing);
                            lvFileAdapter.notifyDataSetChanged();
                            updateMenuButtonsVisibility();
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public synchronized void afterTextChanged(Editable s) {

            }
        });
        // Returning true consumes the long press, so only the toast is shown.
        lvFile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Toast.makeText(mContext, mContext.getString(R.string.file_listing_toast_msg_click), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        searchFrame = (QuickReturnFrameLayout) mRootView.findViewById(R.id.frame);
        if (isLightThemeSelected) {
            etSearchFiles.setBackgroundResource(R.drawable.et_light_bg);
       }
        initFooterOptionsUI();
    }

    /**
     * Every footer button routes to this fragment's onClick.
     */
    private void initFooterOptionsUI() {
        mLlSelectAll = (LinearLayout) mRootView.findViewById(R.id.ll_select_all);
        mLlDelete = (LinearLayout) mRootView.findViewById(R.id.ll_delete);
        mLlDownload = (LinearLayout) mRootView.findViewById(R.id.ll_download);
        mLlAddVault = (LinearLayout) mRootView.findViewById(R.id.ll_add_vault);

        mTxtViewSelectAll = (TextView) mRootView.findViewById(R.id.iv_select_all);


        mLlSelectAll.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
        mLlDownload.setOnClickListener(this);
        mLlAddVault.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (tempOnStart)
            reintialize();
        mContext.supportInvalidateOptionsMenu();
    }

    /**
     * Order matters here. The flag is cleared first so that onStart and onResume together rebuild
     * only once. Views are rebuilt before the launch mode is computed, and checkLaunchMode reads
     * the mode set just before it.
     */
    private void reintialize() {
        tempOnStart = false;

        mContext.dismissAlertDialog();
        initUI();
        setLaunchMode();
        checkLaunchMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tempOnStart)
            reintialize();
        if (lvFileAdapter != null) {
            lvFileAdapter.notifyDataSetChanged();
        }
        mContext.supportInvalidateOptionsMenu();

        // A file left pending for removal is deleted shortly after resuming
        String filePath = preferences.getString("USER_PREF_FILE_TO_BE_REMOVED");
        if (filePath != null && !filePath.isEmpty()) {
            // The removal runs 200 ms after resuming, and the preference is read again inside the
            // runnable in case it was cleared in the meantime. The key is deleted only when
            // deleteFile returns true, so a failed removal is tried again on the next resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String pendingPath = preferences.getString("USER_PREF_FILE_TO_BE_REMOVED");
                    if (pendingPath != null && !pendingPath.isEmpty()) {
                        if (deleteFile(pendingPath)) {
                            preferences.delete("USER_PREF_FILE_TO_BE_REMOVED");
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * The adapter update is posted, so it runs after the current callback returns. The parameter
     * hides the field, so the list captured at call time is the one shown.
     */
    private synchronized void notifySearchList(final List<DirectoryListItem> searchListing) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                lvFileAdapter.setItems(searchListing);
                lvFileAdapter.notifyDataSetChanged();
                if (searchListing != null && searchListing.size() > 0) {
                    lvFileAdapter.notifyDataSetChanged();
                } else {
                    mRootView.findViewById(R.id.file_empty).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.search_empty).setVisibility(View.VISIBLE);
                    UIUtils.setTextColor((TextView) mRootView.findViewById(R.id.tv_search_empty_msg), isLightThemeSelected, preferences);
                    lvFile.setEmptyView(mRootView.findViewById(R.id.search_empty));
                }
                updateMenuButtonsVisibility();
            }
        });
    }


    /**
     * The result replaces the field rather than filling the existing list.
     */
    private synchronized void searchList(String searchWord) {
        logService.logInfo(logger, getString(R.string.searching_is_initiated_with_keyword, searchWord));
        searchListing = directoryService.search(searchWord, directoryListing);
    }

    /**
     * The profile is always looked up by the PROFILE_ID preference. The id passed in is replaced
     * before it is used.
     */
    private Profile getCurrentProfile(long profileId) {
        Profile profileDO = new Profile();
        profileId = preferences.getLong("PROFILE_ID");
        profileDO = profileService.getProfileById(profileId);
        return profileDO;
    }

    /**
     * Mode 6 is stored only when at least one profile exists and PROFILE_ID is nonzero. Otherwise
     * the stored value is left as it was, so a 6 saved earlier still gives listing mode 1 even
     * with no profiles now.
     */
    private void setLaunchMode() {

        if (profileService.getAllProfiles().size() > 0
                && preferences.getLong("PROFILE_ID") != 0)
            preferences.addOrUpdateInt("APP_LAUNCH_MODE", 6);
        if (preferences.getInt("APP_LAUNCH_MODE") == 6) {
            dirListingMode = 1;
        } else {
            dirListingMode = 5;
        }

    }

}
