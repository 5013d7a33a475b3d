package com.seltavio.mtc.ui.activity.file;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.ProfileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.CRCCheck;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.moreaction.OpenIn;
import com.seltavio.mtc.ui.moreaction.PreviewAcitivity;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshBase;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.UIUtils;
import java.util.ArrayList;
import java.util.List;

public class FileListingFragment extends BaseFragment implements View.OnClickListener, IEditAlertDialog,  IAlertDialog,
        Handler.Callback, QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener,
        AdapterView.OnItemClickListener, BackPressedCallback, DrawableClickListener, DatabaseOperationCallback,
        View.OnTouchListener, OngoingOperationCallback, InitiateMultipleDownloadCallback, DeleteOperationCallBack,
        InitiateMultipleUploadCallback, AbsListView.OnScrollListener {

    private ArrayList<Object> bitmapPaintMenuObjectList;
    private MenuItem[] mItems;

    private Bitmap resultMenuImageBitmap, resultLightMenuConnectImageBitmap;
    private Paint menuPaintObject, lightMenuConnectPaintObject, lightSearchIconPaintObject, lightClearIconPaintObject,
            darkMenuConnectPaintObject, profileArrowIconPaintObject;
    private Bitmap resultDarkMenuConnectImageBitmap, resultDarkMenuDisconnectImageBitmap, lightClearIconBitmap,
            resultLightMenuDisconnectImageBitmap, lightSearchIconBitmap, profileArrowIconBitmap;

    private MenuItem fileSort, multiSelectButton, addUploadBtn, btnUpload, btnCreateFolder, connectDisconnect;

    private Logger logger;
    private LoggerService logService;
    private MTCPreferences preferences;

    private boolean isLightThemeSelected = false;
    private int[] drawableId = new int[] { R.drawable.ic_sort, R.drawable.ic_add, R.drawable.ic_edit,
            R.drawable.ic_upload, R.drawable.ic_add };

    private PullToRefreshListView lvFile;
    private String currentPath;
    private long current_profile_ID;
    private TopCenterImageView mBlurredBackgroundImage;

    public static EditText etSearchFiles;
    private ImageView ivSearchIcon;

    private DirectoryListItem moreActionItem;
    private String initialCRC, finalCRC;
    public String sourceFilePath;

    private OpenIn openIn;
    private PreviewAcitivity previewActivity;


    public void refreshAndClearDirectoryListItemsFromStack(List<DirectoryListItem> list) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The item checked by OnResultCRCTask is restored here, so it survives the fragment being
        // re-created.
        if (savedInstanceState != null) {
            moreActionItem = (DirectoryListItem) savedInstanceState.getParcelable(AppConstants.CURRENT_MOREACTION_ITEM);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = mContext.getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        int sortByValue;

        Profile currentProfile = getCurrentProfile(this.current_profile_ID);
        if (currentProfile != null) {
            sortByValue = currentProfile.getSortOrder();
        } else {
            sortByValue = 0;
        }

        // When the light theme is off, every title is wrapped in a black span.
        if (!isLightThemeSelected) {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                SpannableString spanString = new SpannableString(item.getTitle());
                spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
                item.setTitle(spanString);
            }
        }

        // The stored sort order is used directly as the position in the inflated menu, so the item
        // order in context_menu must match the values written in onContextItemSelected (0 to 5).
        // With no profile the first item is checked.
        menu.getItem(sortByValue).setChecked(true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Profile profile = getCurrentProfile(current_profile_ID);
        ProfileDAOHelper profileDAOHelper = new ProfileDAOHelper();
        switch (item.getItemId()) {

            case R.id.sortAtoZ:
                // Choosing the item that is already checked only unchecks it. The stored order and
                // the listing stay as they are.
                if (!item.isChecked()) {
                    // The order goes to the shared preference and to the profile row, and only
                    // then is the listing reloaded with it.
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 0);
                    profile.setSortOrder(0);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.sortZtoA:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 1);
                    profile.setSortOrder(1);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.sortSmallToLarge:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 2);
                    profile.setSortOrder(2);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.sortLargeToSmall:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 3);
                    profile.setSortOrder(3);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.itemNewToOld:
                if (!item.isChecked()) {
                    // This item stores 5 and sortOldToNew stores 4, so in the menu the position 4
                    // item must be old-to-new and position 5 new-to-old.
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 5);
                    profile.setSortOrder(5);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            case R.id.sortOldToNew:
                if (!item.isChecked()) {
                    preferences.addOrUpdateInt("PROFILE_SORTING_ORDER", 4);
                    profile.setSortOrder(4);
                    profileDAOHelper.update(profile);
                    getRefreshedListing(profile, currentPath);
                    item.setChecked(true);
                } else
                    item.setChecked(false);
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Checks whether a file opened through OpenIn or the preview changed locally. It compares the
     * item's stored CRC with a fresh checksum of the local copy.
     */
    private class OnResultCRCTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog textProgress;

        @Override
        protected void onPreExecute() {
            textProgress = new ProgressDialog(MainNavigationActivity.mNavContext);
            textProgress.setTitle(R.string.file_listing_progress_title);
            textProgress.setMessage(MainNavigationActivity.mNavContext.getResString(R.string.preview_wait));
            textProgress.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // With no item, both CRC fields keep whatever an earlier run left in them.
            if (moreActionItem != null) {
                initialCRC = moreActionItem.getFileCRC();
                // The local path is taken from OpenIn first, then the preview, then the item
                // itself. The first non-null one wins.
                sourceFilePath = openIn.getLocalFilePath();

                if (sourceFilePath == null) {
                    sourceFilePath = previewActivity.getLocalFilePath();
                }
                if (sourceFilePath == null) {
                    sourceFilePath = moreActionItem.getLocalPath();
                }
                finalCRC = CRCCheck.checksumMappedFile(sourceFilePath);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            textProgress.dismiss();
            // Equal CRCs, or no item, mean nothing is kept and the local copy is deleted.
            if (!FileUtils.isCRCEquals(initialCRC, finalCRC) && moreActionItem != null) {
                Log.d("onPostExecute", finalCRC);
                try {
                    // A null CRC and a CRC of "0" are treated alike. If either side has one,
                    // nothing is saved, shown or deleted.
                    if (sourceFilePath != null && finalCRC != null && !finalCRC.equals("0")) {
                        if (initialCRC != null && !initialCRC.equals("0")) {
                            // Network status 2 asks the user through the CRC popup. Any other
                            // status encrypts a copy into the "Vault" directory, named by the file
                            // identifier.
                            if (NetworkUtil.getNetworkStatus(mContext) == 2) {
                                showCRCpopUp(moreActionItem);
                            } else {
                                String outputFilePath = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + moreActionItem.getFileIdentifier();
                                startFileEncryptTask(moreActionItem, sourceFilePath, outputFilePath);
                                mContext.showToast(getResString(R.string.a_copy_of_the_modified_file_has_been_placed_in_your_offline_vault), 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    logService.logError(logger, e.getMessage());
                    e.printStackTrace();
                }

            } else {
                deleteFile(sourceFilePath);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The blurred background is hidden whenever the list scrolls while pull-to-refresh is
        // idle.
        if (lvFile.getState() == PullToRefreshBase.State.RESET) {
            mBlurredBackgroundImage.setAlpha(0f);
        }
    }

    /**
     * Icons get a mutable ARGB_8888 copy of resultMenuImageBitmap, because a Canvas can only draw
     * into a mutable bitmap. Only the bitmap from the last pass is used.
     */
    public void drawMenuCanvas(MenuItem item, boolean paint) {
        Bitmap bitmap = null;
        for (int i = 0; i < 3; i++) {
            bitmap = Bitmap.createBitmap(resultMenuImageBitmap).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0, 0, menuPaintObject);
        }
        item.setIcon(new BitmapDrawable(mContext.getResources(), bitmap));

        // Alpha 80 out of 255 dims the icon to about a third of full opacity.
        if (paint) {
            item.getIcon().setAlpha(80);
        }
    }

    /**
     * drawableId[i] supplies the icon for item[i], so both arrays must be the same length and in
     * the same order. Each pass reads a [Bitmap, Paint] pair from UIUtils.drawLightIcon.
     */
    private void drawAllMenuIcons(MenuItem[] item, int text, int[] drawableId) {
        for (int i = 0; i < drawableId.length; i++) {
            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(item[i], mContext.getString(text), mContext, drawableId[i]));
            resultMenuImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            menuPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            // No icon is drawn until both upload and create-folder items exist. Those two stay
            // fully opaque and all the others are dimmed.
            if (btnUpload != null && btnCreateFolder != null) {
                if (item[i].equals(btnUpload) || item[i].equals(btnCreateFolder)) {
                    drawMenuCanvas(item[i], false);
                } else {
                    drawMenuCanvas(item[i], true);
                }
            }
        }
    }

    /**
     * Each of the three passes feeds the previous result back into drawIconCanvas. Unlike the dark
     * variant, item must not be null here.
     */
    public void drawLightConnectCanvas(MenuItem item, boolean connect) {
        Bitmap bitmap = connect ? resultLightMenuConnectImageBitmap : resultLightMenuDisconnectImageBitmap;
        for (int i = 0; i < 3; i++) {
            bitmap = UIUtils.drawIconCanvas(bitmap, lightMenuConnectPaintObject);
        }
        item.setIcon(new BitmapDrawable(mContext.getResources(), bitmap));
        item.getIcon().setAlpha(255);
    }

    public void drawDarkConnectCanvas(MenuItem item, boolean connect) {
        int j = 3;
        Bitmap bitmap = connect ? resultDarkMenuConnectImageBitmap : resultDarkMenuDisconnectImageBitmap;
        for (int i = 0; i < j; i++){
            bitmap = UIUtils.drawIconCanvas(bitmap, darkMenuConnectPaintObject);
        }
        // A null item still runs the drawing passes, but no icon is set.
        if(item!=null){
            item.setIcon(new BitmapDrawable(mContext.getResources(), bitmap));
            item.getIcon().setAlpha(255);
        }
    }

    private void drawArrowIcon(ImageView ivProfileArrowIcon) {
        profileArrowIconPaintObject.setStrokeWidth(0);
        profileArrowIconPaintObject.setAntiAlias(true);
        profileArrowIconPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The result is stored back into profileArrowIconBitmap. Each call therefore starts from
        // the output of the last one, with two more passes.
        for (int i = 0; i < 2; i++)
            profileArrowIconBitmap = UIUtils.drawIconCanvas(profileArrowIconBitmap, profileArrowIconPaintObject);
        ivProfileArrowIcon.setImageBitmap(profileArrowIconBitmap);
        ivProfileArrowIcon.setAlpha(0.7f);

    }

    private void setConnectDisconnectIcon(boolean isConnected) {
        if (isLightThemeSelected) {
            drawLightConnectCanvas(connectDisconnect, isConnected);
        } else {
            drawDarkConnectCanvas(connectDisconnect, isConnected);
        }
    }

    private void drawOptionMenuIcons(int text) {
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        // This order must match drawableId: sort, add, edit, upload and add again for create
        // folder.
        mItems = new MenuItem[] { fileSort, addUploadBtn, multiSelectButton, btnUpload, btnCreateFolder };
        if (isLightThemeSelected) {
            drawAllMenuIcons(mItems, text, drawableId);
            // Both themes give these two titles the same fixed color.
            btnUpload.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.general_upload_button_title) + " </font>"));
            btnCreateFolder.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.file_create_folder) + " </font>"));

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(connectDisconnect, mContext.getString(R.color.settings_file_list_light_menu_icon_color), mContext, R.drawable.ic_connect));
            resultLightMenuConnectImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            lightMenuConnectPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            // The disconnect icon's Paint is dropped. Both connect states are drawn with the Paint
            // from the connect icon.
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(connectDisconnect, mContext.getString(R.color.settings_file_list_light_menu_icon_color), mContext, R.drawable.ic_disconnect));
            resultLightMenuDisconnectImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);

            // The connected icon is shown first. setConnectDisconnectIcon swaps it later.
            drawLightConnectCanvas(connectDisconnect, true);

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            // The search and clear icons are only built in the light theme, tinted with the light
            // file text color.
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(ivSearchIcon, preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.ic_search_icon));
            lightSearchIconBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            lightSearchIconPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            lightSearchIconBitmap = UIUtils.drawViewCanvas(ivSearchIcon, mContext, lightSearchIconBitmap, lightSearchIconPaintObject, false);

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(ivSearchIcon, preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.close));
            lightClearIconBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            lightClearIconPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);
            lightClearIconBitmap = UIUtils.drawViewCanvas(ivSearchIcon, mContext, lightClearIconBitmap, lightClearIconPaintObject, false);

            // Only the search icon goes on the left of the search field. The clear bitmap is kept
            // but not attached here.
            etSearchFiles.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), lightSearchIconBitmap), null, null, null);

        } else {
            drawAllMenuIcons(mItems, text, drawableId);
            btnUpload.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.general_upload_button_title) + " </font>"));
            btnCreateFolder.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.file_create_folder) + " </font>"));

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            // The dark theme tints the connect icons with the dark file text color from
            // preferences, not a color resource.
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(connectDisconnect, preferences.getString("SETTINGS_DARK_FILE_TEXT_COLOR"), mContext, R.drawable.ic_connect));
            resultDarkMenuConnectImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);
            darkMenuConnectPaintObject = (Paint) bitmapPaintMenuObjectList.get(1);

            bitmapPaintMenuObjectList = new ArrayList<Object>();
            bitmapPaintMenuObjectList.addAll(UIUtils.drawLightIcon(connectDisconnect, preferences.getString("SETTINGS_DARK_FILE_TEXT_COLOR"), mContext, R.drawable.ic_disconnect));
            resultDarkMenuDisconnectImageBitmap = (Bitmap) bitmapPaintMenuObjectList.get(0);

            drawDarkConnectCanvas(connectDisconnect, true);
        }
    }

    /**
     * This is static and reaches the static etSearchFiles, so it needs a fragment to have set that
     * field first.
     */
    public static void hideCursor() {
        etSearchFiles.setCursorVisible(false);
        MainNavigationActivity.mNavContext.hideSoftInputFromWindow();
    }

    @Override
    public void onClickNeutralDialog(int id) {
        return;
    }
    @Override
    public void onCompleteDelete() {
        return;
    }
    @Override
    public void onMultipleUploadInitiateForbiddenError(
            String errorMessageWithAdditionalText) {
        return;
    }

    private void setBackButton() {

    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }
}
