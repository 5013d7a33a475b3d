/*
 * Builds the rows of the vault file list: each row shows a file icon, name, and a "modified" line
 * with the date and readable size, plus a more-action toggle or, in multi-select mode, a checkbox.
 * The constructor pre-renders tinted icon, arrow and checkbox bitmaps once from the theme colors
 * in MTCPreferences, and getView reuses them through drawCachedCanvas and the draw*Canvas helpers.
 * Selection is held as a set of row indexes that selectAll, deSelectAll and the checkbox listeners
 * change. Each getView call also nudges a shared background alpha from the pull-to-refresh header
 * scroll.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryResourceManager;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.util.DateUtil;
import com.seltavio.mtc.framework.util.MimeTypes;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;
import com.seltavio.mtc.ui.pulltorefresh.PulltoRefreshUtils;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.util.UIUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own click listener for the more-action toggle of every row, so onClick relies on
 * the row position stored as that toggle's tag.
 */
public class VaultListingAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context ctx;
    private final LayoutInflater inflater;
    /**
     * Backing list; it is replaced by reference in the constructor and setItems, so callers and
     * the adapter share the same list object.
     */
    public List<VaultListItem> items = new LinkedList<VaultListItem>();
    /**
     * Holder of the row being bound by the latest getView call; enableMultiSelectScreen and
     * disableMultiSelectScreen act on it, so it must be set before they run.
     */
    ViewHolder holder;
    /**
     * The more-action toggle last inflated or clicked; getView sets both only when a new row is
     * inflated, and onClick and showQuickAction overwrite them with the clicked button.
     */
    private ToggleButton vaultFileMoreAction, moreIconHolder;
    private boolean mMultiSelect;
    private VaultListItem currentItem;
    /**
     * Selected row indexes into items; getView draws a row as checked when its position is in this
     * set.
     */
    private Set<Integer> selectionSet = new HashSet<Integer>();
    private boolean mSelectAll;
    private MTCPreferences preferences;
    private boolean isLightThemeSelected;
    public boolean isAllSelected, isNetworkAvailable = true, isRefreshing;
    public DirectoryListItem previewItem;
    /**
     * Tinted copies of the icon, arrow and checkbox bitmaps, built once by the draw*Icon methods
     * and shared by every row.
     */
    private Bitmap resultCachedUnknownBitmap, resultCachedArchiveBitmap, resultCachedDevFileBitmap,
            resultCachedDocBitmap, resultCachedPdfBitmap, resultCachedTextBitmap, resultCachedImageBitmap,
            resultCachedProgFileBitmap, resultCachedSpreadSheetBitmap, resultCachedVideoBitmap, resultCachedWebFileBitmap,
            resultCachedMusicBitmap, resultCachedPresentationBitmap, resultMoreActionDownBitmap, resultMoreActionUpBitmap,
            resultCheckBoxBitmap, resultCheckBoxCheckedBitmap;
    private Paint filePaintObject, moreActionPaintObject, checkBoxPaintObject, checkBoxCheckedPaintObject;
    /**
     * colorCodeValue is the background alpha step kept between 10 and 40; headerScrollValue is the
     * header scroll seen on the previous getView call.
     */
    private int colorCodeValue = 10, headerScrollValue = 0;

    /**
     * The mText and RGB color fields declared further down are still initialized before this body
     * runs, as Java runs field initializers first, so the assignments here are not overwritten.
     */
    public VaultListingAdapter(final Context ctx, List<VaultListItem> values) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
        this.items = values;
        preferences = MTCPreferences.getInstance(ctx);

        // Inflate a template row to pre-render the icons in the theme colors
        View row = inflater.inflate(R.layout.vault_list_row_item, null);
        ImageView ivFileIcon = (ImageView) row.findViewById(R.id.iv_vault_file_icon);
        ToggleButton moreButton = (ToggleButton) row.findViewById(R.id.tb_vault_file_more_action);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_vault_file_selector);
        // Light theme reads text and icon colors from resources and preferences; dark theme uses a
        // white icon color and the dark text color preference for the arrow and checkbox.
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        if (isLightThemeSelected) {
            mTextColor = preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR");
            mFileIconColor = ctx.getString(R.color.settings_light_file_rgb_value);
            mMoreActionIconRGBColor = ctx.getResources()
                    .getString(R.color.settings_light_file_text_color);
            mCheckBoxRGBColor = ctx.getResources()
                    .getString(R.color.settings_light_file_text_color);
            mCheckBoxCheckedRGBColor = ctx.getString(R.color.checkbox_light_checked_bg_color);

        } else {
            mTextColor = preferences.getString("SETTINGS_DARK_FILE_TEXT_COLOR");
            mFileIconColor = "#FFFFFF";
            mMoreActionIconRGBColor = preferences
                    .getString("SETTINGS_DARK_FILE_TEXT_COLOR");
            mCheckBoxRGBColor = preferences
                    .getString("SETTINGS_DARK_FILE_TEXT_COLOR");
            mCheckBoxCheckedRGBColor = ctx.getString(R.color.checkbox_dark_checked_bg_color);
        }
        // mCheckBoxCheckedRGBColor has to be set before drawCheckBoxIcon, which reads that field
        // rather than a parameter for the checked paint.
        drawFileIcon(ivFileIcon, mFileIconColor);
        drawMoreActionIcon(moreButton, mMoreActionIconRGBColor);
        drawCheckBoxIcon(checkBox, mCheckBoxRGBColor);
    }

    public List<VaultListItem> getItems() {
        return items;
    }

    public void setItems(List<VaultListItem> items) {
        this.items = items;
    }

    public void setNetworkState(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }

    public void setRefreshingState(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    public VaultListItem getCurrentItem() {
        return currentItem;
    }

    public ToggleButton getVaultFileMoreAction() {
        return vaultFileMoreAction;
    }

    @Override
    public int getCount() {
        // Reports zero rows for a null list, so the ListView never calls getView while items is
        // null.
        return (items == null || items.isEmpty()) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Turning multi-select on empties the selection; turning it off leaves the set as it is.
     */
    public void setMultiSelectionEnable(boolean isMultiSelEnabled) {
        mMultiSelect = isMultiSelEnabled;
        if (mMultiSelect) {
            clearSelectionSet();
        }
    }

    public boolean isMultiSelctionEnabled() {
        return mMultiSelect;
    }

    public int getHeaderScrollValue() {
        return headerScrollValue;
    }

    public void setHeaderScrollValue(int headerScrollValue) {
        this.headerScrollValue = headerScrollValue;
    }

    public ToggleButton getMoreIconHolder() {
        return moreIconHolder;
    }

    public void setMoreIconHolder(ToggleButton button) {
        this.moreIconHolder = button;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is created on every call, but for a reused row it is replaced by the
        // holder kept in the view's tag.
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vault_list_row_item, parent, false);
            holder.vaultFileIcon = (ImageView) convertView.findViewById(R.id.iv_vault_file_icon);
            holder.vaultFileMoreAction = (ToggleButton) convertView.findViewById(R.id.tb_vault_file_more_action);
            vaultFileMoreAction = (ToggleButton) convertView.findViewById(R.id.tb_vault_file_more_action);
            holder.vaultFileName = (TextView) convertView.findViewById(R.id.tv_vault_file_name);
            holder.vaultFileDateModified = (TextView) convertView.findViewById(R.id.tv_vault_file_date_modified);
            holder.vaultFileMoreAction.setOnClickListener(this);
            holder.cbMultiSelect = (CheckBox) convertView.findViewById(R.id.cb_vault_file_selector);
            holder.tvRowDividerTop = (View) convertView.findViewById(R.id.tv_vault_row_divider_top);
            holder.tvRowDividerBottom = (View) convertView.findViewById(R.id.tv_vault_row_divider_bottom);
            moreIconHolder = (ToggleButton) convertView.findViewById(R.id.tb_vault_file_more_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any touch on a row hides the cursor on the vault screen; returning false lets the touch
        // go on to the list's own click handling.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VaultHomeScreen.hideCursor();
                return false;
            }
        });
        // Only the last row shows the bottom divider, so the list ends with a line; every reused
        // row is reset to GONE otherwise.
        if (position == items.size() - 1) {
            holder.tvRowDividerBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvRowDividerBottom.setVisibility(View.GONE);
        }

        VaultListItem vaultListItem = items.get(position);
        // The position tag lets onClick find which item's more-action button was pressed.
        holder.vaultFileMoreAction.setTag(position);

        // The drawable set here is replaced later in this call, because both prepare methods call
        // drawCachedCanvas on the same ImageView.
        setIcon(holder.vaultFileIcon, vaultListItem.getFileExt());
        holder.vaultFileName.setText(vaultListItem.getFileName());
        holder.vaultFileDateModified
                .setText(ctx.getString(R.string.adapter_modified) + " "
                        + DateUtil.convertDateToString(vaultListItem.getModifiedAt()) + ", "
                        + FileHelper.getReadableFileSize(vaultListItem.getFileSize()));

        // The mode decides whether the checkbox or the more-action toggle is visible and which row
        // setup runs.
        if (mMultiSelect) {
            enableMultiSelectScreen();
            prepareMultiSelRowItem(position, holder);

        } else {
            disableMultiSelectScreen();
            prepareVaultListingRowItem(position, holder);
        }

        // Moves the alpha up one step while the header scroll is at or above the value seen last
        // time and down one step otherwise; each bound row is one step.
        if (headerScrollValue <= PulltoRefreshUtils.headerScrollValue) {
            colorCodeValue++;
        } else {
            colorCodeValue--;
        }

        // Clamps to 10..40; for example a value of 41 becomes 40 and a value of 9 becomes 10.
        if (colorCodeValue > 40) {
            colorCodeValue = 40;
        } else if (colorCodeValue <= 10) {
            colorCodeValue = 10;
        }

        // Stores the current header scroll so the next getView call compares against it.
        setHeaderScrollValue(PulltoRefreshUtils.headerScrollValue);

        System.out.println(colorCodeValue);
        View background = MainNavigationActivity.mNavContext.findViewById(R.id.ll_main_layout);
        // The decimal number is written as the alpha byte of an AARRGGBB color: 25 gives
        // "#25FFFFFF", alpha 0x25 (37 of 255), and 40 gives 0x40 (64); digits 0 to 9 are always
        // valid hex, so parseColor accepts every clamped value.
        background.setBackgroundColor(Color.parseColor("#" + colorCodeValue + "FFFFFF"));
        return convertView;
    }

    /**
     * Loads the icon cache, then looks up an icon by the MIME type derived from the given string.
     */
    private void setIcon(ImageView ivFileIcon, String filePath) {
        DirectoryResourceManager.loadCache(ctx);
        ivFileIcon.setImageDrawable(DirectoryResourceManager
                .getIcon(MimeTypes.getMimeType(filePath)));
    }

    /**
     * Handles only the more-action toggle; the soft keyboard is hidden first for any click.
     */
    @Override
    public void onClick(View v) {
        ((MainNavigationActivity) ctx).hideSoftInputFromWindow(v);
        if (v.getId() == R.id.tb_vault_file_more_action) {
            vaultFileMoreAction = (ToggleButton) v.findViewById(R.id.tb_vault_file_more_action);
            // The tag is the row position set in getView, used to pick the current item.
            int position = (Integer) v.getTag();
            currentItem = (VaultListItem) this.getItems().get(position);
            // The quick action opens only when no transfer record exists for the file; otherwise a
            // toast is shown and the arrow is not changed.
            if (!(new FileDAOHelper().isTransferFileExistsByFileIdentifier(currentItem.getFileIdentifier()))) {
                drawMoreActionUpCanvas((ToggleButton) v.findViewById(R.id.tb_vault_file_more_action));
                showQuickAction(VaultHomeScreen.mVaultQuickAction, v);
            } else {
                Toast.makeText(
                        ctx,
                        ctx.getResources().getString(R.string.vault_uplaod_in_progress_delete_toast),
                        Toast.LENGTH_SHORT).show();
            }
            // The cursor is hidden whether or not the quick action was shown.
            VaultHomeScreen.hideCursor();
        }
    }

    /**
     * Records the clicked toggle as moreIconHolder and rebuilds the vault quick action before
     * showing it anchored to the clicked view.
     */
    private void showQuickAction(QuickAction quickAction, View v) {
        moreIconHolder = (ToggleButton) v.findViewById(R.id.tb_vault_file_more_action);
        VaultHomeScreen.mVaultContext.initVaultFileQuickAction();
        quickAction.show(v);
    }

    /**
     * Fills the set with every index from 0 to size-1, then sets the select-all flag and redraws;
     * clearing first drops any indexes beyond a shrunk list.
     */
    public void selectAll() {
        clearSelectionSet();
        for (int i = 0; i < items.size(); i++) {
            selectionSet.add(i);
        }
        setSelectAllSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Resets the select-all flag together with the set, so the flag is never left true after a
     * clear.
     */
    public void clearSelectionSet() {
        setSelectAllSelected(false);
        selectionSet.clear();
    }

    private void setSelectAllSelected(boolean isSelected) {
        mSelectAll = isSelected;
    }

    public boolean isSelectAllSelected() {
        return mSelectAll;
    }

    /**
     * Empties the selection and redraws the list so every checkbox shows unchecked.
     */
    public void deSelectAll() {
        clearSelectionSet();
        setSelectAllSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so changes by the caller change what getView draws.
     */
    public Set<Integer> getSelectionSet() {
        return selectionSet;
    }

    /**
     * Multi-select shows the checkbox in place of the more-action toggle.
     */
    private void enableMultiSelectScreen() {
        holder.cbMultiSelect.setVisibility(View.VISIBLE);
        holder.vaultFileMoreAction.setVisibility(View.GONE);
    }

    private void disableMultiSelectScreen() {
        holder.cbMultiSelect.setVisibility(View.GONE);
        holder.vaultFileMoreAction.setVisibility(View.VISIBLE);
    }

    /**
     * Stores position - 1, so a caller passing 4 adds or removes index 3; the checkbox's current
     * state decides whether the index is added or removed.
     */
    public void setCheckboxSelection(CheckBox cbMultiSelect, int position) {
        if (!cbMultiSelect.isChecked()) {
            selectionSet.add((position - 1));
            cbMultiSelect.setChecked(true);
        } else {
            selectionSet.remove((position - 1));
            cbMultiSelect.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * A zero-length AlphaAnimation with fillAfter holds the checkbox at full opacity when enabled
     * or at 0.4 when disabled.
     */
    private void setCheckBoxStatus(CheckBox checkBox, boolean isCheckBoxEnabled) {
        AlphaAnimation animation = null;
        if (isCheckBoxEnabled) {
            checkBox.setEnabled(true);
            animation = new AlphaAnimation(1.0f, 1.0f);
        } else {
            checkBox.setEnabled(false);
            animation = new AlphaAnimation(0.4f, 0.4f);
        }
        animation.setDuration(0);
        animation.setFillAfter(true);
        checkBox.startAnimation(animation);
    }

    /**
     * The listener passes position + 1, so position - 1 here is the row's own index; the index is
     * toggled in or out of the set.
     */
    private void checkBoxClickedAction(CheckBox cbMultiSelect, int position) {
        if (!selectionSet.contains(position - 1)) {
            selectionSet.add(position - 1);
        } else {
            selectionSet.remove(position - 1);
        }

        // CheckBox toggles its checked state before the click listener runs, so isChecked is
        // already the new state and picks the bitmap drawn.
        if (cbMultiSelect.isChecked()) {
            drawCheckedCheckBoxCanvas(cbMultiSelect);
            cbMultiSelect.setChecked(true);
        } else {
            drawCheckBoxCanvas(cbMultiSelect);
            cbMultiSelect.setChecked(false);
        }
    }

    /**
     * Alpha 0 held by the animation makes the checkbox invisible and it is also disabled while the
     * list is not in multi-select mode.
     */
    private void disableCheckBox(CheckBox cbMultiSelect) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 0.0f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        cbMultiSelect.startAnimation(animation);
        cbMultiSelect.setEnabled(false);
    }

    /**
     * Binds a row in multi-select mode: colors, icon, text, an enabled checkbox, and a click
     * listener tied to this position.
     */
    private void prepareMultiSelRowItem(final int position, final ViewHolder holder) {
        VaultListItem item = (VaultListItem) getItems().get(position);

        setTextColor(holder);

        drawCachedCanvas(holder.vaultFileIcon, item.getFileType(), item.getFileExt(), filePaintObject);
        holder.vaultFileName.setText(item.getFileName());
        holder.vaultFileDateModified
                .setText(ctx.getString(R.string.adapter_modified) + " "
                        + DateUtil.convertDateToString(item.getModifiedAt()) + ", "
                        + FileHelper.getReadableFileSize(item.getFileSize()));
        holder.cbMultiSelect.setTag(position);

        setCheckBoxStatus(holder.cbMultiSelect, true);

        // The listener captures this position and holder, so a reused row gets a new listener on
        // each bind.
        holder.cbMultiSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("On Click", "On Click");
                checkBoxClickedAction((CheckBox) v, position + 1);
                setCheckBoxStatus(holder.cbMultiSelect, true);
            }
        });

        // Checked state is drawn from selectionSet, not from the recycled checkbox, so a reused
        // row shows the right state for its new position.
        if (selectionSet.contains(position)) {
            drawCheckedCheckBoxCanvas(holder.cbMultiSelect);
            holder.cbMultiSelect.setChecked(true);
        } else {
            drawCheckBoxCanvas(holder.cbMultiSelect);
            holder.cbMultiSelect.setChecked(false);
        }
    }

    /**
     * Binds a row in normal mode: colors, icon, text, the down arrow on the more-action toggle,
     * and a hidden checkbox.
     */
    private void prepareVaultListingRowItem(int position, ViewHolder holder) {
        VaultListItem item = (VaultListItem) getItems().get(position);

        setTextColor(holder);
        drawCachedCanvas(holder.vaultFileIcon, item.getFileType(), item.getFileExt(), filePaintObject);
        holder.vaultFileName.setText(item.getFileName());
        holder.vaultFileMoreAction.setTag(position);
        holder.vaultFileDateModified
                .setText(ctx.getString(R.string.adapter_modified) + " "
                        + DateUtil.convertDateToString(item.getModifiedAt()) + ", "
                        + FileHelper.getReadableFileSize(item.getFileSize()));

        // Rereads the theme flag after this row's colors and icon are set, so a theme change shows
        // from the next bound row, including which DOC icon drawCachedCanvas picks.
        isLightThemeSelected = preferences
                .getBoolean("SETTINGS_ENABLE_LIGHT_THEME");

        // Resets the arrow to down, since a reused row may still show the up arrow set when its
        // quick action was opened.
        drawMoreActionDownCanvas(holder.vaultFileMoreAction);
        disableCheckBox(holder.cbMultiSelect);
    }

    /**
     * Current color strings used to build paints; mTextColor must hold a string Color.parseColor
     * accepts before any row is bound.
     */
    private String mFileRGBColor = "", mMoreActionIconRGBColor = "", mCheckBoxRGBColor = "", mCheckBoxCheckedRGBColor = "";
    private String mFileIconColor, mTextColor;

    /**
     * Decodes each file-type icon, copies it, and tints it; in light theme each type gets its own
     * color preference, otherwise all use the passed color.
     */
    public void drawFileIcon(ImageView ivFileIcon, String colorCodeValue) {
        mFileRGBColor = colorCodeValue;

        Bitmap unknownFileBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_unknown_file);
        Bitmap archiveFileBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_archive);
        Bitmap devFilesBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_developer_files);
        Bitmap docBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);
        Bitmap pdfBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);
        Bitmap textBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);
        Bitmap imageBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_image);
        Bitmap progFileBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_program_files);
        Bitmap spreadSheetBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_spreadsheet);
        Bitmap videoBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_video);
        Bitmap webBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_webfile);
        Bitmap musicBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_music);
        Bitmap presentationBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_presentation);

        // filePaintObject is the paint handed to drawCachedCanvas for every row.
        filePaintObject = UIUtils.getCustomPaint(mFileRGBColor);

        // Each copy covers the whole source bitmap, from (0,0) to its own width and height.
        int width = unknownFileBitmap.getWidth();
        int height = unknownFileBitmap.getHeight();
        resultCachedUnknownBitmap = Bitmap.createBitmap(unknownFileBitmap, 0, 0, width, height);
        resultCachedArchiveBitmap = Bitmap.createBitmap(archiveFileBitmap, 0, 0, archiveFileBitmap.getWidth(), archiveFileBitmap.getHeight());
        resultCachedDevFileBitmap = Bitmap.createBitmap(devFilesBitmap, 0, 0, devFilesBitmap.getWidth(), devFilesBitmap.getHeight());
        resultCachedDocBitmap = Bitmap.createBitmap(docBitmap, 0, 0, docBitmap.getWidth(), docBitmap.getHeight());
        resultCachedPdfBitmap = Bitmap.createBitmap(pdfBitmap, 0, 0, pdfBitmap.getWidth(), pdfBitmap.getHeight());
        resultCachedTextBitmap = Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), textBitmap.getHeight());
        resultCachedImageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        resultCachedProgFileBitmap = Bitmap.createBitmap(progFileBitmap, 0, 0, progFileBitmap.getWidth(), progFileBitmap.getHeight());
        resultCachedSpreadSheetBitmap = Bitmap.createBitmap(spreadSheetBitmap, 0, 0, spreadSheetBitmap.getWidth(), spreadSheetBitmap.getHeight());
        resultCachedVideoBitmap = Bitmap.createBitmap(videoBitmap, 0, 0, videoBitmap.getWidth(), videoBitmap.getHeight());
        resultCachedWebFileBitmap = Bitmap.createBitmap(webBitmap, 0, 0, webBitmap.getWidth(), webBitmap.getHeight());
        resultCachedMusicBitmap = Bitmap.createBitmap(musicBitmap, 0, 0, musicBitmap.getWidth(), musicBitmap.getHeight());
        resultCachedPresentationBitmap = Bitmap.createBitmap(presentationBitmap, 0, 0, presentationBitmap.getWidth(), presentationBitmap.getHeight());

        // Every type starts with the passed color; the light-theme block below replaces them with
        // per-type preference colors.
        Paint unknownPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint archivePaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint musicPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint imagePaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint spreadSheetPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint progFilePaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint webPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint docPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint pdfPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint txtPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint presentationPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint videoPaint = UIUtils.getCustomPaint(mFileRGBColor);
        Paint devPaint = UIUtils.getCustomPaint(mFileRGBColor);

        // The PDF and text icons come from the same resource as DOC and differ only by the color
        // preferences read here.
        if (isLightThemeSelected) {
            unknownPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_UNKNOWN_FILE_ICON_COLOR")));
            archivePaint = UIUtils.getCustomPaint((preferences.getString("SETTING_ARCHIEVE_FILE_ICON_COLOR")));
            musicPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_AUDIO_FILE_ICON_COLOR")));
            imagePaint = UIUtils.getCustomPaint((preferences.getString("SETTING_IMAGE_FILE_ICON_COLOR")));
            spreadSheetPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_SPREAD_SHEET_FILE_ICON_COLOR")));
            progFilePaint = UIUtils.getCustomPaint((preferences.getString("SETTING_PROGRAM_FILE_ICON_COLOR")));
            webPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_WEB_FILE_ICON_COLOR")));
            docPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_DOC_FILE_ICON_COLOR")));
            pdfPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_PDF_FILE_ICON_COLOR")));
            txtPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_TEXT_FILE_ICON_COLOR")));
            presentationPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_PRESENTATION_FILE_ICON_COLOR")));
            videoPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_VIDEO_FILE_ICON_COLOR")));
            devPaint = UIUtils.getCustomPaint((preferences.getString("SETTING_DEV_FILE_ICON_COLOR")));
        }

        // Each bitmap goes through UIUtils.drawIconCanvas three times with its paint, the result
        // of each pass feeding the next.
        for (int iCount = 0; iCount < 3; iCount++) {
            resultCachedUnknownBitmap = UIUtils.drawIconCanvas(resultCachedUnknownBitmap, unknownPaint);
            resultCachedArchiveBitmap = UIUtils.drawIconCanvas(resultCachedArchiveBitmap, archivePaint);
            resultCachedDevFileBitmap = UIUtils.drawIconCanvas(resultCachedDevFileBitmap, devPaint);
            resultCachedDocBitmap = UIUtils.drawIconCanvas(resultCachedDocBitmap, docPaint);
            resultCachedPdfBitmap = UIUtils.drawIconCanvas(resultCachedPdfBitmap, pdfPaint);
            resultCachedTextBitmap = UIUtils.drawIconCanvas(resultCachedTextBitmap, txtPaint);
            resultCachedImageBitmap = UIUtils.drawIconCanvas(resultCachedImageBitmap, imagePaint);
            resultCachedProgFileBitmap = UIUtils.drawIconCanvas(resultCachedProgFileBitmap, progFilePaint);
            resultCachedSpreadSheetBitmap = UIUtils.drawIconCanvas(resultCachedSpreadSheetBitmap, spreadSheetPaint);
            resultCachedVideoBitmap = UIUtils.drawIconCanvas(resultCachedVideoBitmap, videoPaint);
            resultCachedWebFileBitmap = UIUtils.drawIconCanvas(resultCachedWebFileBitmap, webPaint);
            resultCachedMusicBitmap = UIUtils.drawIconCanvas(resultCachedMusicBitmap, musicPaint);
            resultCachedPresentationBitmap = UIUtils.drawIconCanvas(resultCachedPresentationBitmap, presentationPaint);
        }
    }

    /**
     * Decodes the down and up arrows and tints both with one anti-aliased paint in a single
     * drawIconCanvas pass.
     */
    public void drawMoreActionIcon(View view, String colorCodeValue) {
        mMoreActionIconRGBColor = colorCodeValue;

        Bitmap moreActionDownBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_down_arrow);
        Bitmap moreActionUpBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_up_arrow);

        int width = moreActionDownBitmap.getWidth();
        int height = moreActionDownBitmap.getHeight();
        resultMoreActionDownBitmap = Bitmap.createBitmap(moreActionDownBitmap, 0, 0, width, height);
        resultMoreActionUpBitmap = Bitmap.createBitmap(moreActionUpBitmap, 0, 0, moreActionUpBitmap.getWidth(), moreActionUpBitmap.getHeight());

        moreActionPaintObject = UIUtils.getCustomPaint(mMoreActionIconRGBColor);
        moreActionPaintObject.setStrokeWidth(0f);
        moreActionPaintObject.setAntiAlias(true);
        moreActionPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);

        for (int iCount = 0; iCount < 1; iCount++) {
            resultMoreActionDownBitmap = UIUtils.drawIconCanvas(resultMoreActionDownBitmap, moreActionPaintObject);
            resultMoreActionUpBitmap = UIUtils.drawIconCanvas(resultMoreActionUpBitmap, moreActionPaintObject);
        }
    }

    /**
     * Picks a cached tinted bitmap by file type; a type that matches none of the branches sets a
     * null bitmap and clears the icon.
     */
    public void drawCachedCanvas(ImageView ivFileIcon, FileHelper.FileExt fileExt, String fileExtWithDot, Paint paintObj) {
        Bitmap bmp = null;

        if (fileExt.equals(FileHelper.FileExt.UNKNOWN)) {
            bmp = resultCachedUnknownBitmap;
        }
        if (fileExt.equals(FileHelper.FileExt.ARCHIVE)) {
            bmp = resultCachedArchiveBitmap;
        }
        if (fileExt.equals(FileHelper.FileExt.DEV_FILE)) {
            bmp = resultCachedDevFileBitmap;
        }
        // Only in light theme does a DOC item split by extension: "pdf" gets the PDF bitmap, "txt"
        // or "rtf" the text bitmap, others the DOC bitmap.
        if (fileExt.equals(FileHelper.FileExt.DOC)) {
            if (isLightThemeSelected) {
                if (fileExtWithDot.equals("pdf")) {
                    bmp = resultCachedPdfBitmap;
                } else if (fileExtWithDot.equals("txt") || fileExtWithDot.equals("rtf")) {
                    bmp = resultCachedTextBitmap;
                } else {
                    bmp = resultCachedDocBitmap;
                }
            } else {
                bmp = resultCachedDocBitmap;
            }
        }
        if (fileExt.equals(FileHelper.FileExt.IMAGE)) {
            bmp = resultCachedImageBitmap;
        }
        if (fileExt.equals(FileHelper.FileExt.PROG_FILE)) {
            bmp = resultCachedProgFileBitmap;
        }
        if (fileExt.equals(FileHelper.FileExt.SPREAD_SHEET)) {
            bmp = resultCachedSpreadSheetBitmap;
        }
        if (fileExt.equals(FileHelper.FileExt.VIDEO)) {
            bmp = resultCachedVideoBitmap;
        }
        if (fileExt.equals(FileHelper.FileExt.WEB_FILE)) {
            bmp = resultCachedWebFileBitmap;
        }
        if (fileExt.equals(FileHelper.FileExt.MUSIC)) {
            bmp = resultCachedMusicBitmap;
        }
        if (fileExt.equals(FileHelper.FileExt.PRESENTATION)) {
            bmp = resultCachedPresentationBitmap;
        }
        ivFileIcon.setImageBitmap(bmp);
    }

    /**
     * Builds the unchecked checkbox bitmap with the passed color and the checked one with
     * mCheckBoxCheckedRGBColor, one tint pass each.
     */
    public void drawCheckBoxIcon(View view, String colorCodeValue) {
        mCheckBoxRGBColor = colorCodeValue;

        Bitmap checkBoxBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_checkbox_unchecked);
        Bitmap checkBoxCheckedBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_checkbox_checked);

        int width = checkBoxBitmap.getWidth();
        int height = checkBoxBitmap.getHeight();
        resultCheckBoxBitmap = Bitmap.createBitmap(checkBoxBitmap, 0, 0, width, height);
        resultCheckBoxCheckedBitmap = Bitmap.createBitmap(checkBoxCheckedBitmap, 0, 0, checkBoxCheckedBitmap.getWidth(), checkBoxCheckedBitmap.getHeight());

        checkBoxPaintObject = UIUtils.getCustomPaint(mCheckBoxRGBColor);
        checkBoxPaintObject.setStrokeWidth(0f);
        checkBoxPaintObject.setAntiAlias(true);
        checkBoxPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);

        checkBoxCheckedPaintObject = UIUtils.getCustomPaint(mCheckBoxCheckedRGBColor);
        checkBoxCheckedPaintObject.setStrokeWidth(0f);
        checkBoxCheckedPaintObject.setAntiAlias(true);
        checkBoxCheckedPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);

        for (int iCount = 0; iCount < 1; iCount++) {
            resultCheckBoxBitmap = UIUtils.drawIconCanvas(resultCheckBoxBitmap, checkBoxPaintObject);
            resultCheckBoxCheckedBitmap = UIUtils.drawIconCanvas(resultCheckBoxCheckedBitmap, checkBoxCheckedPaintObject);
        }
    }

    /**
     * Both text views use mTextColor; light theme colors the dividers from a preference, dark
     * theme from a resource color and dims the date line to 0.9 alpha.
     */
    private void setTextColor(ViewHolder holder) {
        holder.vaultFileName.setTextColor(Color.parseColor(mTextColor));
        holder.vaultFileDateModified.setTextColor(Color.parseColor(mTextColor));

        if (isLightThemeSelected) {
            holder.tvRowDividerTop.setBackgroundColor(Color.parseColor(preferences
                    .getString("SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND")));
            holder.tvRowDividerBottom.setBackgroundColor(Color.parseColor(preferences
                    .getString("SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND")));
        } else {
            holder.vaultFileDateModified.setAlpha(0.9f);
            holder.tvRowDividerTop.setBackgroundColor(Color.parseColor(ctx.getString(R.color.settings_light_file_text_color)));
            holder.tvRowDividerBottom.setBackgroundColor(Color.parseColor(ctx.getString(R.color.settings_light_file_text_color)));
        }
    }

    /**
     * The up arrow is shown while a row's quick action is open; both arrow states use 0.7 alpha.
     */
    public void drawMoreActionUpCanvas(ToggleButton toggleBtn) {
        toggleBtn.setBackground(new BitmapDrawable(ctx.getResources(), resultMoreActionUpBitmap));
        toggleBtn.setAlpha(0.7f);
    }

    public void drawMoreActionDownCanvas(ToggleButton toggleBtn) {
        toggleBtn.setBackground(new BitmapDrawable(ctx.getResources(), resultMoreActionDownBitmap));
        toggleBtn.setAlpha(0.7f);
    }

    /**
     * Each call wraps the shared cached bitmap in a new BitmapDrawable, so the bitmap is built
     * once and shared by all rows.
     */
    public void drawCheckBoxCanvas(CheckBox checkBox) {
        checkBox.setBackground(new BitmapDrawable(ctx.getResources(), resultCheckBoxBitmap));
        checkBox.setAlpha(0.9f);
    }

    public void drawCheckedCheckBoxCanvas(CheckBox checkBox) {
        checkBox.setBackground(new BitmapDrawable(ctx.getResources(), resultCheckBoxCheckedBitmap));
        checkBox.setAlpha(0.9f);
    }

    /**
     * Views of one row, found once on inflation and kept in the row's tag so reused rows skip
     * findViewById.
     */
    class ViewHolder {

        ImageView vaultFileIcon;
        TextView vaultFileName;
        TextView vaultFileDateModified;
        ToggleButton vaultFileMoreAction;
        CheckBox cbMultiSelect;
        private View tvRowDividerTop, tvRowDividerBottom;
    }
}
