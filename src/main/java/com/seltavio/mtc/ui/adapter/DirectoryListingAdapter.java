/*
 * Binds directory entries to list rows. Each row shows a tinted file-type or folder icon, the
 * name, and a modified-date or transfer-status line, plus either a more-action toggle or a
 * multi-select checkbox. The constructor decodes the drawables once and tints them into bitmap
 * fields with UIUtils.drawIconCanvas, using light or dark colors from MTCPreferences; getView then
 * only picks among those bitmaps. getView stores the row's ViewHolder in the shared holder field
 * before calling the helpers that read it. Network, refresh and multi-select flags, with a
 * position-keyed selection set, decide which rows are enabled, dimmed or selectable.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.dto.TransferValueObject;
import com.seltavio.mtc.app.transfer.statemachine.TransferStatus;
import com.seltavio.mtc.data.dao.DirectoryFile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.TransferConstants;
import com.seltavio.mtc.framework.util.DateUtil;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.UIUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the directory listing. For the display of Folder Icon and File
 * type icons and also to handle the state i.e online/offline
 */
public class DirectoryListingAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Preference keys read through MTCPreferences. The INIT key decides whether the constructor
     * tints icons at all. The SETTING_*_ICON_COLOR keys give the per-type colors used only in the
     * light theme, and the others give text color, divider color, light folder color and the theme
     * switch.
     */
    private static final String INIT_DRAW_FILE_ICONS = "INIT_DRAW_FILE_ICONS";
    private static final String SETTINGS_DARK_FILE_TEXT_COLOR = "SETTINGS_DARK_FILE_TEXT_COLOR";
    private static final String SETTING_DEV_FILE_ICON_COLOR = "SETTING_DEV_FILE_ICON_COLOR";
    private static final String SETTING_VIDEO_FILE_ICON_COLOR = "SETTING_VIDEO_FILE_ICON_COLOR";
    private static final String SETTING_PRESENTATION_FILE_ICON_COLOR = "SETTING_PRESENTATION_FILE_ICON_COLOR";
    private static final String SETTING_TEXT_FILE_ICON_COLOR = "SETTING_TEXT_FILE_ICON_COLOR";
    private static final String SETTING_PDF_FILE_ICON_COLOR = "SETTING_PDF_FILE_ICON_COLOR";
    private static final String SETTING_DOC_FILE_ICON_COLOR = "SETTING_DOC_FILE_ICON_COLOR";
    private static final String SETTING_WEB_FILE_ICON_COLOR = "SETTING_WEB_FILE_ICON_COLOR";
    private static final String SETTING_PROGRAM_FILE_ICON_COLOR = "SETTING_PROGRAM_FILE_ICON_COLOR";
    private static final String SETTING_SPREAD_SHEET_FILE_ICON_COLOR = "SETTING_SPREAD_SHEET_FILE_ICON_COLOR";
    private static final String SETTING_IMAGE_FILE_ICON_COLOR = "SETTING_IMAGE_FILE_ICON_COLOR";
    private static final String SETTING_AUDIO_FILE_ICON_COLOR = "SETTING_AUDIO_FILE_ICON_COLOR";
    private static final String SETTING_ARCHIEVE_FILE_ICON_COLOR = "SETTING_ARCHIEVE_FILE_ICON_COLOR";
    private static final String SETTING_UNKNOWN_FILE_ICON_COLOR = "SETTING_UNKNOWN_FILE_ICON_COLOR";
    private static final String SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND = "SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND";
    private static final String SETTINGS_LIGHT_FILE_TEXT_COLOR = "SETTINGS_LIGHT_FILE_TEXT_COLOR";
    private static final String SETTINGS_LIGHT_FOLDER_RGB_VALUE = "SETTINGS_LIGHT_FOLDER_RGB_VALUE";
    private static final String SETTINGS_ENABLE_LIGHT_THEME = "SETTINGS_ENABLE_LIGHT_THEME";
	private String TAG = "DirectoryListingAdapter";
	/** The ctx. */
	private final Context ctx;
	/** The items. */
	public static List<DirectoryListItem> items = new LinkedList<DirectoryListItem>();
	/**
	 * Static, so all adapter instances share it. The only assignment is the true set by the touch
	 * listener that getView attaches to recycled rows; this class never resets it.
	 */
	public static boolean isUserScrolled = false;
	/**
	 * Installed by swapItems when it is given null. The list belongs to this instance while items
	 * is static, so afterwards every instance reads this instance's empty list.
	 */
	private final List<DirectoryListItem> EMPTY_LIST = new LinkedList<DirectoryListItem>();
	/**
	 * Rows are treated as online until setNetworkState(false) is called. isEnabled, networkstate
	 * and setModifiedDate all branch on this flag.
	 */
	public boolean isNetworkAvailable =true;
	/** The inflater. */
	private LayoutInflater inflater;
	/**
	 * Tint paints built by the draw methods. filePaintObject is assigned only in drawDarkFileIcon;
	 * the light file icons use local paints instead.
	 */
	private Paint folderPaintObject, filePaintObject, moreActionPaintObject,
			checkBoxPaintObject, checkBoxCheckedPaintObject;
	/**
	 * Tinted icon for uncached (cloud) entries of each type. drawCloudCanvas picks among these,
	 * and the light and dark draw methods overwrite them.
	 */
	private Bitmap resultFolderBitmap;
	private Bitmap resultUnknownBitmap;
	private Bitmap resultDocBitmap;
	private Bitmap resultImageBitmap;
	private Bitmap resultDevFileBitmap;
	private Bitmap resultProgFileBitmap;
	private Bitmap resultVideoBitmap;
	private Bitmap resultMusicBitmap;
	private Bitmap resultSpreadSheetBitmap;
	private Bitmap resultPresentationBitmap;
	private Bitmap resultArchiveBitmap;
	private Bitmap resultPdfBitmap;
	private Bitmap resultTextBitmap;
	private Bitmap resultWebFileBitmap;
	/**
	 * Arrow backgrounds for the more-action toggle. The down arrow is shown while the row is bound
	 * and the up arrow once its quick action opens.
	 */
	private Bitmap resultMoreActionDownBitmap, resultMoreActionUpBitmap;
	private Bitmap resultCheckBoxBitmap, resultCheckBoxCheckedBitmap;

	/**
	 * Tinted icons for entries with a local cached copy, chosen by drawCachedCanvas. They are
	 * built from the plain drawables, while the fields above come from the cloud drawables.
	 */
	private Bitmap resultCachedUnknownBitmap;
	private Bitmap resultCachedDocBitmap;
	private Bitmap resultCachedImageBitmap;
	private Bitmap resultCachedDevFileBitmap;
	private Bitmap resultCachedProgFileBitmap;
	private Bitmap resultCachedVideoBitmap;
	private Bitmap resultCachedMusicBitmap;
	private Bitmap resultCachedSpreadSheetBitmap;
	private Bitmap resultCachedPresentationBitmap;
	private Bitmap resultCachedArchiveBitmap;
	private Bitmap resultCachedPdfBitmap;
	private Bitmap resultCachedTextBitmap;
	private Bitmap resultCachedWebFileBitmap;

	private MTCPreferences preferences;

	/**
	 * ViewHolder of the row getView is binding right now. disableMultiSelectScreen,
	 * enableMultiSelectScreen, setTextColor, setModifiedDate and setTransferParameters read this
	 * field rather than a parameter, so they only act on the right row when called inside getView
	 * after it is assigned.
	 */
	ViewHolder holder;
	
	/**
	 * Selected rows as list positions, not item identities, so a selection matches the intended
	 * entries only while the list order is unchanged. getSelectionSet hands out this live set.
	 */
	private Set<Integer> selectionSet= new HashSet<Integer>();
	private boolean mMultiSelect;
	/**
	 * Color strings handed to Color.parseColor or UIUtils.getCustomPaint. setTextColor parses
	 * mTextColor on every bind, and mCheckBoxCheckedRGBColor must be set before drawCheckBoxIcon
	 * runs.
	 */
	private String mFolderRGBColor = "";
	private String mFileRGBColor = "";
	private String mMoreActionIconRGBColor = ""; 
	private String mCheckBoxRGBColor = "";
	private String mCheckBoxCheckedRGBColor = "";
	private String mTextColor = "";
	private String mMoreActionColor = "";
	private String mCheckBoxColor = "";
	/**
	 * Set in the constructor and read again from preferences on each bind. At bind time it decides
	 * whether DOC files are split into pdf, text and doc icons, and which divider colors apply.
	 */
	private boolean isLightThemeSelected;
    /**
     * Copy of the INIT preference flag. When true, the constructor skips tinting the folder and
     * file icons and leaves the text and checkbox colors unset.
     */
    private boolean isIconsCreationNotRequired;
    /**
     * While true, isEnabled returns false for every row when online, and onClick ignores taps.
     */
    public boolean isRefreshing;
    /**
     * Item whose more-action toggle was last tapped. onClick sets it and getPreviewItem returns
     * it.
     */
    public DirectoryListItem previewItem;
    /**
     * Toggle of the last row inflated by getView, or of the last toggle passed to showQuickAction,
     * whichever happened most recently.
     */
    private ToggleButton moreIconHolder;
    /**
     * Flag meaning the last bulk action was selectAll. clearSelectionSet and deSelectAll reset it;
     * single checkbox taps leave it unchanged.
     */
    private boolean mSelectAll;
    
	/**
	 * Instantiates a new directory listing adapter.
	 * 
	 * @param curContext
	 *            the ctx
	 * @param itms
	 *            the items
	 */
	public DirectoryListingAdapter(final Context curContext,
			final List<DirectoryListItem> itms) {
		// The context must be an MTCActivity, because onClick casts it to call
		// hideSoftInputFromWindow.
		ctx = curContext;
		inflater = LayoutInflater.from(ctx);
		// items is static, so this replaces the list for every existing instance as well.
		items = itms;
		preferences = MTCPreferences.getInstance(ctx);

        // A throwaway row is inflated only to get ImageView, ToggleButton and CheckBox instances
        // for the draw methods. It is never attached, and the draw methods tint bitmap fields
        // rather than these views.
        View rootview = inflater.inflate(R.layout.file_item_row, null);
        ImageView holder = (ImageView) rootview.findViewById(R.id.iv_file_icon);
        ToggleButton tb = (ToggleButton)rootview.findViewById(R.id.tb_file_more_action);
        CheckBox checkBox = (CheckBox) rootview.findViewById(R.id.cb_file_selector);

        // icons and colors are set up only when the init flag is not set
        isIconsCreationNotRequired = preferences.getBoolean(INIT_DRAW_FILE_ICONS);
        // The assignment inside the condition runs before the && test, so isLightThemeSelected is
        // set even when the INIT flag skips drawing. Example: light theme on and flag true gives
        // no tinting, but the theme field is true.
        if ((isLightThemeSelected = preferences.getBoolean(SETTINGS_ENABLE_LIGHT_THEME))
                && !isIconsCreationNotRequired) {

            drawLightFolderIcon(holder);

            drawLightFileIcon(holder);

            mTextColor = preferences.getString(SETTINGS_LIGHT_FILE_TEXT_COLOR);
            // In the light theme the more-action and checkbox colors come from one color resource
            // read as a string, while the text color comes from preferences.
            mMoreActionColor = ctx.getResources().getString(R.color.settings_light_file_text_color);
            mCheckBoxColor = ctx.getResources().getString(R.color.settings_light_file_text_color);
            mCheckBoxCheckedRGBColor = ctx.getString(R.color.checkbox_light_checked_bg_color);

        } else if (!isIconsCreationNotRequired) {
            drawDarkFolderIcon(holder);

            drawDarkFileIcon(holder);

            // In the dark theme the text, more-action and checkbox colors all come from the same
            // dark text preference. Only the checked-checkbox color comes from a resource.
            mTextColor = preferences.getString(SETTINGS_DARK_FILE_TEXT_COLOR);
            mCheckBoxCheckedRGBColor = ctx.getString(R.color.checkbox_dark_checked_bg_color);
            mMoreActionColor = preferences.getString(SETTINGS_DARK_FILE_TEXT_COLOR);
            mCheckBoxColor = preferences.getString(SETTINGS_DARK_FILE_TEXT_COLOR);

        }
        // The flag is written back as false on every construction. The next adapter therefore
        // tints icons again unless other code sets the key to true in between.
        preferences.addOrUpdateBoolean(INIT_DRAW_FILE_ICONS, false);
        // These two calls sit outside the flag check and run on every construction, using whatever
        // colors the branches above assigned.
        drawMoreActionIcon(tb,mMoreActionColor);

        drawCheckBoxIcon(checkBox,mCheckBoxColor);

	}

	/**
	 * Returns the static list shared by all instances, not a copy.
	 */
	public List<DirectoryListItem> getItems(){
		return items;
	}

	/**
	 * Set for multiselection.
	 * 
	 * @param val
	 *            boolean
	 */
	public void setMultiSelectionEnable(final boolean val) {

		// Turning multi-select on empties the selection and resets the select-all flag. Turning it
		// off keeps the set. No notifyDataSetChanged happens here, so rows switch mode only when
		// they are next bound.
		mMultiSelect = val;
		if (val) {
			clearSelectionSet();
		}

	}

	/**
	 * Get method for multiselection.
	 * 
	 * @return MultiSelection changes status
	 */
	public boolean isMultiSelctionEnabled() {
		return mMultiSelect;
	}

	/**
	 * Sets the items.
	 * 
	 * @param itms
	 *            the new items
	 */
	public void setItems(final List<DirectoryListItem> itms) {
		// Replaces the static list for every instance and does not notify the list view; callers
		// must call notifyDataSetChanged themselves.
		items = itms;
	}

	/**
	 * Swap items.
	 * 
	 * @param fileListToSwap
	 *            the file list to swap
	 */
	public void swapItems(final List<DirectoryFile> fileListToSwap) {
		// Both branches leave items empty. Null installs EMPTY_LIST; otherwise the current list is
		// cleared in place. The passed list's entries are not added in either case.
		if (fileListToSwap == null) {
			items = EMPTY_LIST;
		} else {
			items.clear();
		}

	}
	/**
	 * Modifies the state from offline/online
	 * Updates the list state
	 * @param isConnectionAvailable <pre>
	 *                                if this flag is true , means connection is available.so we need to show ENABLED list,making clickable etc
	 *                                 else,only cached files and folders with children stay clickable.  
	 *                               </pre>
	 */
	public void setNetworkState(boolean isConnectionAvailable){
		// Only stores the flag. Rows change enabled state and text the next time they are bound.
		isNetworkAvailable = isConnectionAvailable;
	}
	/**
	 * Updates the State of Adapter while Refreshing/loading the list
	 * @param isRefreshingInProgress
	 */
	public void setRefreshingState(boolean isRefreshingInProgress){
		// Only stores the flag, which isEnabled and onClick read on each call.
		isRefreshing=isRefreshingInProgress;
	}
	/**
	 * Offline, a directory is enabled only with at least one child and a file only when cached.
	 * Online, every row is disabled while refreshing. Example: offline, a folder with
	 * getNoOfChild()==0 gives false and a cached file gives true; online with isRefreshing true,
	 * both give false.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (!isNetworkAvailable) {
			DirectoryListItem item = items.get(position);
			if (item.isDirectory()) {
				if(item.getNoOfChild()==0)
					return false;
				else
					return true;
			} else {
				if (item.isCached()) {
					return true;
				} else
					return false;
					
			}
		}else{
		if (isRefreshing) {
			return false;
		}}
		return true;
	}

	@Override
	public int getCount() {
		// A null or empty list both count as zero rows, so the list view requests no views from
		// getView.
		return items != null && !items.isEmpty() ? items.size() : 0;
	}

	@Override
	public Object getItem(final int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(final int index) {
		// The id is just the position, so ids are not stable across list changes.
		return index;
	}
	
	/**
	 * Get for MoreAction icon holder
	 */
	public ToggleButton getMoreIconHolder() {
		return moreIconHolder;
	}
	/**
	 * Set for MoreAction icon holder
	 */
	public void setMoreIconHolder(ToggleButton moreIconHolder) {
		this.moreIconHolder = moreIconHolder;
	}
	/**
	 * Caches the row's child views on the row through setTag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		/** The tv file name. */
		public TextView tvFileName;
		public TextView tvFileModified;
		private ImageView ivFileIcon;

		/** The tb more action. */
		private ToggleButton tbMoreAction;

		/** The cb multi select. */
		private CheckBox cbMultiSelect;

		/* The divider line */
		private View tvRowDividerTop;
		private View tvRowDividerBottom;

		/* The progress bar */
		private ProgressBar transferProgress;

		/* The transfer status */
		private TextView transferStatus;
		public LinearLayout llDownloadStatus;

	}

	@Override
	public View getView(final int pos, final View viewToInflate,
			final ViewGroup parent) {
		// Start time for the per-bind duration logged at the end of getView.
		final long start = System.currentTimeMillis();
		View currentView = viewToInflate;
		// Re-read on every bind so the DOC icon split and divider colors follow the current
		// preference, even though the bitmaps were tinted in the constructor.
		isLightThemeSelected = preferences.getBoolean(SETTINGS_ENABLE_LIGHT_THEME);
		// A new row is inflated only when the list view has no recycled view to offer.
		if (currentView == null) {
			currentView = inflater.inflate(R.layout.file_item_row, null);
			holder = new ViewHolder();
			holder.tvFileName = (TextView) currentView
					.findViewById(R.id.tv_file_name);
			holder.tvFileModified = (TextView) currentView
					.findViewById(R.id.tv_file_modified);
			holder.llDownloadStatus = (LinearLayout) currentView
					.findViewById(R.id.ll_download_status);
			holder.ivFileIcon = (ImageView) currentView
					.findViewById(R.id.iv_file_icon);
			holder.tbMoreAction = (ToggleButton) currentView
					.findViewById(R.id.tb_file_more_action);
			holder.cbMultiSelect = (CheckBox) currentView
					.findViewById(R.id.cb_file_selector);
			holder.transferProgress = (ProgressBar) currentView
					.findViewById(R.id.pb_transfer);
			holder.transferStatus = (TextView) currentView
					.findViewById(R.id.tv_operation_status);

			holder.tvRowDividerTop = (View) currentView
					.findViewById(R.id.tv_file_row_divider_top);
			holder.tvRowDividerBottom = (View) currentView
					.findViewById(R.id.tv_file_row_divider_bottom);
			
			// Remembers the toggle of the most recently inflated row. showQuickAction replaces it
			// with the toggle that was tapped.
			moreIconHolder = (ToggleButton) currentView
					.findViewById(R.id.tb_file_more_action);
			currentView.setTag(holder);
					
			// The adapter itself handles toggle taps; onClick reads the position from the toggle's
			// tag.
			holder.tbMoreAction.setOnClickListener(this);
			
		} else {
			// Recycled rows get a new touch listener on every bind, replacing the previous one. It
			// marks isUserScrolled and hides the fragment's cursor, and returns false so the touch
			// still reaches normal click handling.
			holder = (ViewHolder) currentView.getTag();
			currentView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					isUserScrolled=true;
					FileListingFragment.hideCursor();
					return false;
				}
			});

		}

		/* show the bottom divider only on the last item */
		if (pos == items.size() - 1) {
			holder.tvRowDividerBottom.setVisibility(View.VISIBLE);
		} else {
			holder.tvRowDividerBottom.setVisibility(View.GONE);
		}

		// The mode flag picks the layout first. The multi-select path hides the toggle and shows
		// the checkbox; the other path does the reverse and fills in transfer details.
		if (mMultiSelect) {
			enableMultiSelectScreen();
			prepareMultiSelRowItem(pos,holder);
		} else {
			disableMultiSelectScreen();
			prepareFileListingRowItem(pos,holder);
		}
		

		 /* 
	    	 * if connected and not in multi selection, enable the moreaction for the item
	    	 * */
	    	if(isNetworkAvailable){
	    		// Online single-select rows get the 0.7 alpha and click listener here. enableRow,
	    		// called through networkstate below, applies them again and also re-enables the
	    		// toggle.
	    		if (!isMultiSelctionEnabled()){
    		AlphaAnimation moreActionAlpha = new AlphaAnimation(0.7f, 0.7f);
			holder.tbMoreAction.startAnimation(moreActionAlpha);
			holder.tbMoreAction.setOnClickListener(this);
		}
	    	}
	    	// enables or disables the row depending on the network state
	    	networkstate(currentView,pos,holder);
	    	
		// Elapsed milliseconds for this bind, written to the debug log.
		final long cursor = (System.currentTimeMillis() - start);
		Log.d("TAG", " get view in" + cursor);
		return currentView;

	}
	/**
	 * Hides the MultiSelection Screen.
	 * Invokes while switching over to File/Folder listing Screen
	 */
	private void disableMultiSelectScreen() {
		
		// Uses the holder field, so it must run after getView has assigned it for this row.
		holder.cbMultiSelect.setEnabled(false);
		holder.cbMultiSelect.setVisibility(View.GONE);
		holder.tbMoreAction.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Hides the MoreIcon Holder screen.
	 * Invokes while switching over to MultiSelection Screen
	 */
	private void enableMultiSelectScreen() {

		// The toggle is disabled as well as hidden. enableRow turns it back on when the row
		// returns to single-select mode online.
		holder.tbMoreAction.setEnabled(false);
		holder.tbMoreAction.setVisibility(View.GONE);
		holder.cbMultiSelect.setVisibility(View.VISIBLE);
	}
	
	/**
	 * To manage row's state i.e online mode or offline mode 
	 * invokes disableRow() when offline
	 * invokes enableRow() while online 
	 * @param currentView
	 * @param pos
	 */
	private void networkstate(View currentView,int pos,ViewHolder holder) {
		
		// Offline, this repeats isEnabled's rule: folders with children and cached files stay
		// active, and every other row is dimmed.
		if(isNetworkAvailable){
			enableRow(currentView,holder,pos);
			
		}else{
			DirectoryListItem item = items.get(pos);
			if((item.isDirectory()&&item.getNoOfChild()>0) ||item.isCached()){
				enableRow(currentView,holder,pos);
			}else{
				disableRow(currentView,holder);
			}
		}
	}
	
	/**
	 * To make the row's state as Inactive
	 * @param currentView
	 * @param holder 
	 */
	private void disableRow(View currentView, ViewHolder holder){
		// An AlphaAnimation with equal start and end, zero duration and fillAfter acts as a fixed
		// 40% opacity on each view. This avoids changing the view's own alpha property.
		AlphaAnimation animation = new AlphaAnimation(0.4f,0.4f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		holder.tvFileName.startAnimation(animation);
		holder.tvFileModified.startAnimation(animation);
		holder.ivFileIcon.startAnimation(animation);
		// Only the control shown in the current mode is dimmed. In single-select mode the toggle
		// also loses its listener and is disabled, so taps on an unavailable row do nothing.
		if(!isMultiSelctionEnabled()){
			holder.tbMoreAction.startAnimation(animation);
			holder.tbMoreAction.setOnClickListener(null);
			holder.tbMoreAction.setEnabled(false);
		}else{
			holder.cbMultiSelect.startAnimation(animation);
			holder.cbMultiSelect.setEnabled(false);
		}
	}
	/**
	 * To make the row's state as Active
	 * @param currentView
	 * @param holder 
	 */
	private void enableRow(View currentView, ViewHolder holder,int position) {
		// Full opacity clears any dimming left on a recycled view by an earlier disableRow.
		AlphaAnimation animation = new AlphaAnimation(1.0f,1.0f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		DirectoryListItem item = getItems().get(position);
		holder.tvFileName.startAnimation(animation);
		// The modified line is restored only for an item with no progress, no transfer object and
		// not a single-download transfer. An item in progress has the line hidden at zero alpha.
		// Any other case leaves the line as the row preparation set it.
		if(!item.isProgress()&&item.getTransferValueObject()==null&&isNotSingleDownloadTransfer(item)){
			 holder.tvFileModified.startAnimation(animation);	
		}else if(item.isProgress()){
			disableModifiedText(holder.tvFileModified);
		}

		holder.ivFileIcon.startAnimation(animation);
		// In multi-select the checkbox is re-enabled and the toggle kept hidden. Otherwise the
		// toggle gets back its 0.7 alpha, listener and enabled state that disableRow may have
		// removed.
		if(isMultiSelctionEnabled()){
			holder.cbMultiSelect.startAnimation(animation);
			holder.cbMultiSelect.setEnabled(true);
			holder.tbMoreAction.setVisibility(View.GONE);
		}else{
			AlphaAnimation moreActionAlpha = new AlphaAnimation(0.7f, 0.7f);
			holder.tbMoreAction.startAnimation(moreActionAlpha);
			holder.tbMoreAction.setOnClickListener(this);
			holder.tbMoreAction.setEnabled(true);
		}
	}

	/**
	 * File Listing Single Row Item preparation.
	 * 
	 * @param pos
	 *            for the item
	 */
	private void prepareFileListingRowItem(final int pos,ViewHolder holder) {

		// Passes the holder explicitly, but the helpers called below (setTextColor,
		// setModifiedDate, setTransferParameters) use the holder field that getView set to the
		// same object.
		final DirectoryListItem item = getItems().get(pos);

		// Runs on every single-select bind, so binding any row, for example while scrolling,
		// closes an open quick action menu.
		dismissQuickActionBar();

		setTextColor();

		if (!item.isDirectory()) {

            // Cached files use the icons tinted from the plain drawables and uncached files the
            // ones from the cloud drawables. The passed paint is not read by either draw method.
            if (item.isCached()) {
				drawCachedCanvas(holder.ivFileIcon, item.getFileType(), item.getFileExt(), filePaintObject);

			} else {

				drawCloudCanvas(holder.ivFileIcon, item.getFileType(), item.getFileExt(), filePaintObject);

			}
			holder.tvFileName.setText(item.getFileName());
			// The position tag is what onClick reads to find the tapped item.
			holder.tbMoreAction.setTag(pos);

			// This text is provisional. The branches below either rewrite the line with a
			// different label string or hide it for transfer status.
			setModifiedDate(ctx.getString(R.string.adapter_modified) + " "
					+ DateUtil.convertDateToString(item.getModifiedAt()) + ", "
					+ FileHelper.getReadableFileSize(((item.getFileSize()))), item);

			// By De Morgan, transfer details are shown only when the item is in progress, has a
			// transfer object and is not a single-download transfer. Example: in progress with a
			// transfer object on a multi-download gives setTransferParameters; the same item as a
			// single download shows the modified line.
			if (!(item.isProgress()) || item.getTransferValueObject() == null
					|| !isNotSingleDownloadTransfer(item)) {
				holder.tvFileModified.setVisibility(View.VISIBLE);
				holder.transferProgress.setVisibility(View.GONE);
				holder.transferStatus.setVisibility(View.GONE);

				setModifiedDate(ctx.getResources().getString(R.string.file_row_modified_string) + " "
						+ DateUtil.convertDateToString(item.getModifiedAt()) + ", "
						+ FileHelper.getReadableFileSize((item.getFileSize())), item);
			} else {
				setTransferParameters(item);
			}
			// A positive error code overrides what was set above by hiding both the modified line
			// and the progress bar. The error text is written only when a transfer object exists
			// and its retry count is not 5. Otherwise the status view keeps whatever text it held.
			if(item.getError_code() > 0){
				holder.tvFileModified.setVisibility(View.GONE);
				holder.transferStatus.setVisibility(View.VISIBLE);
				holder.transferProgress.setVisibility(View.GONE);
				TransferValueObject transferValueObject = item.getTransferValueObject();
				if (transferValueObject != null && transferValueObject.getRetryCount() != 5) {
					holder.transferStatus.setText(item.getError_msg());
				}
			}
		} else {
			// Folders use the single tinted folder bitmap and never show transfer progress.
			drawFolderCanvas(holder.ivFileIcon);
			holder.tbMoreAction.setTag(pos);
			holder.tvFileName.setText(item.getFileName());

			// Folders show no transfer progress or status.
			holder.transferProgress.setVisibility(View.GONE);
			holder.transferStatus.setVisibility(View.GONE);
			holder.tvFileModified.setVisibility(View.VISIBLE);

			// The child count is appended only when it is positive. Example: 3 children gives the
			// modified label, the date, then " 3 " and the items string resource; 0 children gives
			// just the label and date.
			setModifiedDate((ctx.getResources().getString(R.string.file_row_modified_string)) + " "
					+ DateUtil.convertDateToString(item.getModifiedAt())
					+ (item.getNoOfChild() > 0 ? (" " + item.getNoOfChild() + " "
							+ ctx.getResources().getString(R.string.file_row_items_string)) : ""), item);

		}
		
		// The theme is read again so later DOC icon choices use the current setting. The down
		// arrow marks the toggle as closed on each bind.
		isLightThemeSelected = preferences.getBoolean(SETTINGS_ENABLE_LIGHT_THEME);
			drawMoreActionDownCanvas(holder.tbMoreAction);
		
		// In single-select mode the checkbox is made fully transparent and disabled, on top of the
		// GONE visibility set in disableMultiSelectScreen.
		disableCheckBox(holder.cbMultiSelect);

	}

	/**
	 * MultiSelection Row Item Preparation
	 * 
	 * @param pos
	 *            for the Item
	 */
	private void prepareMultiSelRowItem(final int pos,ViewHolder holder) {

		setTextColor();

		// In multi-select the transfer status views are not updated, so a recycled row keeps their
		// previous visibility.
		final DirectoryListItem item = getItems().get(pos);

		if (!item.isDirectory()) {

			if (item.isCached()) {
				drawCachedCanvas(holder.ivFileIcon, item.getFileType(), item.getFileExt(), filePaintObject);

			} else {
				drawCloudCanvas(holder.ivFileIcon, item.getFileType(), item.getFileExt(), filePaintObject);
			}

			holder.tvFileName.setText(item.getFileName());

			setModifiedDate(ctx.getString(R.string.adapter_modified) + " "
					+ DateUtil.convertDateToString(item.getModifiedAt()) + ", "
					+ FileHelper.getReadableFileSize(((item.getFileSize()))), item);

			// The checkbox tag holds the position. The click listener below uses the captured pos
			// instead.
			holder.cbMultiSelect.setTag(pos);
			// Files get an enabled checkbox at full opacity; folders get a disabled one at 40%, so
			// only files can be picked here.
			setCheckBoxStatus(holder.cbMultiSelect, true);
		} else {
			drawFolderCanvas(holder.ivFileIcon);
			holder.tvFileName.setText(item.getFileName());
			// Unlike the single-select path, the folder line uses the literal word items rather
			// than the string resource.
			setModifiedDate(ctx.getString(R.string.adapter_modified) + " "
					+ DateUtil.convertDateToString(item.getModifiedAt())
					+ (item.getNoOfChild() > 0 ? (" " + item.getNoOfChild() + " " + "items") : ""), item);

			setCheckBoxStatus(holder.cbMultiSelect, false);

		}

		// A new listener per bind captures this row's pos and its holder parameter, replacing the
		// listener a recycled checkbox had for another position. After toggling, the checkbox is
		// forced back to enabled at full opacity.
		holder.cbMultiSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				checkBoxClickedAction((CheckBox) v, pos);
				setCheckBoxStatus(holder.cbMultiSelect, true);
			}
		});
		
		// The checkbox look is rebuilt from selectionSet, not from the recycled view's old state,
		// so rows scrolled back into view show the right selection.
		if (selectionSet.contains(pos)) {
			drawCheckedCheckBoxCanvas(holder.cbMultiSelect);
			holder.cbMultiSelect.setChecked(true);
		} else {
			drawCheckBoxCanvas(holder.cbMultiSelect);
			holder.cbMultiSelect.setChecked(false);
		}
	
		// In multi-select mode the toggle is made fully transparent and disabled, on top of GONE.
		disableToggleButton(holder.tbMoreAction);
	}

	/**
	 * Set the check box selection only for files not for folders
	 * 
	 * @param cb
	 *            for Checkbox
	 * @param pos
	 *            folder or file
	 */
	public void setCheckboxSelection(CheckBox cb, int pos) {
		// Folders are ignored, so selection holds file positions only through this path. Selection
		// follows the checkbox's current state: unchecked adds and checks, checked removes and
		// unchecks. All rows are then redrawn.
		if (getItems().get(pos).isDirectory())
			return;

		if (!cb.isChecked()) {
			selectionSet.add(pos);
			cb.setChecked(true);
		} else {
			selectionSet.remove(pos);
			cb.setChecked(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * When Checkbox is clicked the corelated action has to take place.
	 * 
	 * @param cb
	 *            for Checkbox
	 * @param pos
	 *            for the Item
	 */
	private void checkBoxClickedAction(CheckBox cb, int pos) {

		// Set membership is toggled on its own, independent of the checkbox state. The drawing
		// uses the checkbox's state after the click has toggled it.
		if (!selectionSet.contains(pos)) {
			selectionSet.add(pos);
		} else {
			selectionSet.remove(pos);
		}

		if (cb.isChecked()) {
			drawCheckedCheckBoxCanvas(cb);
			cb.setChecked(true);
		} else {
			drawCheckBoxCanvas(cb);
			cb.setChecked(false);
		}
	}

	/**
	 * To make the Checkbox State active or inactive
	 * 
	 * @param cb
	 *            for Checkbox
	 * @param isFile
	 *            for Checkbox
	 */
	private void setCheckBoxStatus(CheckBox cb, boolean isFile) {
		// Files get an enabled checkbox at full opacity and folders a disabled one at 40%. The
		// zero-duration, fill-after animation keeps that opacity as a fixed state.
		AlphaAnimation animation = null;
		if (isFile) {
			cb.setEnabled(true);
			animation = new AlphaAnimation(1.0f, 1.0f);
			
		} else {
			cb.setEnabled(false);
			animation = new AlphaAnimation(0.4f, 0.4f);
		}
		animation.setDuration(0);
		animation.setFillAfter(true);
		cb.startAnimation(animation);
	}
	
	/**
	 * Alpha 0 keeps the checkbox invisible even if its visibility changes, and disabling it stops
	 * taps from reaching it.
	 */
	private void disableCheckBox(CheckBox cb){
		AlphaAnimation animation = new AlphaAnimation(0.0f,0.0f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		cb.startAnimation(animation);
		cb.setEnabled(false);
	}
	
	/**
	 * Same pattern for the toggle: invisible through alpha 0 and unclickable through
	 * setEnabled(false).
	 */
	private void disableToggleButton(ToggleButton tb){
		AlphaAnimation animation = new AlphaAnimation(0.0f,0.0f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		tb.startAnimation(animation);
		tb.setEnabled(false);
		
	}
	
	/**
	 * Hides the text through a zero-alpha animation while leaving its visibility and layout space
	 * unchanged.
	 */
	private void disableModifiedText(TextView mTextView){
		AlphaAnimation animation = new AlphaAnimation(0.0f,0.0f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		mTextView.startAnimation(animation);
	}
	
	/**
	 * The animation runs from 0 to 1 with zero duration and fillAfter, so it ends at full opacity.
	 * This undoes disableModifiedText on a recycled view.
	 */
	private void enableModifiedText(TextView mTextView){
		AlphaAnimation animation = new AlphaAnimation(0.0f,1.0f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		mTextView.startAnimation(animation);
	}
	

	@Override
	public void onClick(View v) {
		// Taps are ignored while a refresh is running. This matches isEnabled returning false in
		// that state.
		if(!isRefreshing){
			((MTCActivity)ctx).hideSoftInputFromWindow(v);
			
			
			// The view must carry an Integer position tag, as the toggles get in
			// prepareFileListingRowItem. A missing tag fails when it is unboxed for get.
			Integer tag = (Integer) v.getTag();
			// Stored so that quick action handlers can fetch the target item later through
			// getPreviewItem.
			previewItem = getItems().get(tag);
			// Folders and files open different static quick action menus from MTCActivity.
			if (previewItem.isDirectory()) {
				showQuickAction(MTCActivity.quickDirAction, v);
	
			} else {
				showQuickAction(MTCActivity.quickAction, v);
			}
			FileListingFragment.hideCursor();
		}
	}
	
	/**
	 * Used to Identify the type of transfer .
	 * @param directoryItem
	 * @return TRUE/FALSE
	 */
	private boolean isNotSingleDownloadTransfer(DirectoryListItem directoryItem){
		// A new FileUtils is created on each call. The result is the negation of its
		// single-download check.
		FileUtils fileUtils=new FileUtils();
		return !fileUtils.isSingleDownloadTypeTransfer(directoryItem);
	}

	/**
	 * The More icon is not clickable while the item has a transfer of
	 * request type 5, 16 or 6.
	 * 
	 * @param item for
	 *            each row
	 * @return true, if is click enable
	 */
	private boolean isClickEnable(DirectoryListItem item) {

		// Returns true with no transfer object, false for transfer request types 5, 16 and 6, and
		// true for any other type.
		boolean clickable = false;
		if (item.getTransferValueObject() == null) {
			clickable = true;
		} else {
				if ((item.getTransferRequestType() == 5)
						|| (item.getTransferRequestType() == 16)) {
					clickable = false;
				} 
				else if ((item.getTransferRequestType() == 6)) {
					clickable = false;
				} else {
					clickable = true;
				}
		}

		return clickable;
	}

	/**
	 * Shows the transfer status and progress of the item.
	 * 
	 * @param item
	 *            for each row
	 */
	
	private void setTransferParameters(DirectoryListItem item) {

		// Called only when the item is in progress, has a transfer object and is not a single
		// download, so the null check below is a second guard.
		TransferValueObject transferVo;
		transferVo = item.getTransferValueObject();

		if (transferVo == null)
			return;

		// The modified line is swapped for the status text. The progress bar stays hidden except
		// for the states below that turn it on.
		holder.tvFileModified.setVisibility(View.GONE);
		holder.transferStatus.setVisibility(View.VISIBLE);
		holder.transferProgress.setVisibility(View.GONE);

		// Progress is set before the status check, so even states that keep the bar hidden store
		// the current value.
		holder.transferProgress.setProgress(item.getTransferValueObject().getProgress());
		byte status = item.getTransferValueObject().getOperationStatus();
		// Default status text from the status code. The branches below replace it for particular
		// states.
		holder.transferStatus.setText(TransferStatus.GET_STATUS.getStrValue(item
				.getTransferValueObject().getOperationStatus()));

		// A queued transfer of request type 5, 16 or 6 shows the retrying message once its retry
		// count is above zero, and the plain queued text otherwise. Other queued types keep the
		// default text.
		if (status == TransferStatus.QUEUED.getValue()) {
			if (item.getTransferRequestType() == 5
					|| item.getTransferRequestType() == 16
					|| item.getTransferRequestType() == 6) {
				if (transferVo.getRetryCount() > 0) {
					holder.transferStatus.setText(TransferConstants.STATE_RETRYING_MSG);
				} else {
					holder.transferStatus.setText(TransferStatus.QUEUED.getStrValue());
				}
			}

		} else if (status == TransferStatus.READY.getValue()) {

			// READY, TRANSFER, TRANSFFED and VERIFIED all show FileHelper's message for the item
			// and make the progress bar visible.
			holder.transferStatus.setText(FileHelper.getTransferStatusMessage(item));
			holder.transferProgress.setVisibility(View.VISIBLE);

		} else if (status == TransferStatus.TRANSFER.getValue()) {
			holder.transferStatus.setText(FileHelper.getTransferStatusMessage(item));
			holder.transferProgress.setVisibility(View.VISIBLE);

		} else if (status == TransferStatus.TRANSFFED.getValue()) {
			holder.transferStatus.setText(FileHelper.getTransferStatusMessage(item));
			holder.transferProgress.setVisibility(View.VISIBLE);
		} else if (status == TransferStatus.VERIFIED.getValue()) {
			holder.transferStatus.setText(FileHelper.getTransferStatusMessage(item));
			holder.transferProgress.setVisibility(View.VISIBLE);
		} else if (status == TransferStatus.PAUSED.getValue()) {
			// A paused transfer keeps the progress bar visible and writes the progress to stdout
			// as well as to the bar.
			holder.transferStatus.setText(TransferStatus.PAUSED.getStrValue());
			holder.transferProgress.setVisibility(View.VISIBLE);

			System.out.println("Transfer DirectoryAdapter "
					+ item.getTransferValueObject() + " ");

			if (item.getTransferValueObject() != null) {
				System.out
						.println("Transfer DirectoryAdapter "
								+ item.getTransferValueObject().getProgress());
				holder.transferProgress.setProgress(item
						.getTransferValueObject().getProgress());
			}

		} else if (status == TransferStatus.RESUMED.getValue()) {
			// The resumed state changes only the text; the progress bar stays hidden.
			holder.transferStatus.setText(TransferStatus.RESUMED.getStrValue());
		} else if (status == TransferStatus.FAILED.getValue()) {
			// A failed transfer shows the item's error message only when it is non-null and
			// non-empty; otherwise the default status text stays.
			if (item.getError_msg() != null && item.getError_msg().length() >= 1)
				holder.transferStatus.setText(item.getError_msg());
		}
	}

	/**
	 * get for the current Row Item
	 * @return previewItem currently selected Item
	 */
	public DirectoryListItem getPreviewItem() {
		return previewItem;
	}

	public void showQuickAction(QuickAction quickAction, View v) {

		// The tapped view is the toggle itself, and View.findViewById returns the view itself when
		// its id matches. The toggle is therefore remembered and its background switched to the up
		// arrow.
		moreIconHolder = (ToggleButton)v.findViewById(R.id.tb_file_more_action);
		
		drawMoreActionUpCanvas((ToggleButton) v
				.findViewById(R.id.tb_file_more_action));

		// Depends on the static MainNavigationActivity.mNavContext being set before any toggle is
		// tapped.
		MainNavigationActivity.mNavContext
				.initQuickAction(MainNavigationActivity.mNavContext);

		// Anchors the chosen quick action menu to the tapped toggle.
		quickAction.show(v);

	}

	private void dismissQuickActionBar() {

		// Both static menus are dismissed, whichever one is open.
		MTCActivity.quickAction.dismiss();

		MTCActivity.quickDirAction.dismiss();
	}

	public void selectAll() {

		// Any previous selection and the select-all flag are cleared first. Only non-directory
		// positions are then added. Example: items [folder, file, file] gives the selection {1,
		// 2}.
		clearSelectionSet();
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).isDirectory()) {
				selectionSet.add(i);
			}
		}

		setSelectAllSelected(true);
		notifyDataSetChanged();
	}

	public void clearSelectionSet() {
		// Resets the select-all flag and empties the selection without redrawing. Callers such as
		// deSelectAll notify the list afterwards.
		setSelectAllSelected(false);
		selectionSet.clear();
	}

	private void setSelectAllSelected(boolean set) {
		mSelectAll = set;
	}

	public boolean isSelectAllSelected() {
		return mSelectAll;
	}

	public void deSelectAll() {
		
		// clearSelectionSet already resets the flag; the redraw then shows every checkbox
		// unchecked.
		clearSelectionSet();
		setSelectAllSelected(false);
		notifyDataSetChanged();
		
	}

	/**
	 * For getting list of selected items for multiDownload Transfer 
	 * @return list of items selected for transfer
	 */
	public Set<Integer> getSelectionSet() {
		// Returns the live set, so changes made by the caller affect what rows show as selected on
		// the next bind.
		return selectionSet;
	}

	/**
	 * Decodes a resource forcing ARGB_8888, 32 bits per pixel, instead of the decoder's default
	 * choice.
	 */
	private Bitmap loadBitmap(int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeResource(ctx.getResources(), resourceId,
				options);
	}

	/**
	 * Builds every light-theme file icon. Each type gets its own color from preferences, and
	 * cached and cloud variants of a type share that color. The ImageView argument is not read.
	 */
	public void drawLightFileIcon(ImageView imageView) {

	    // The pdf and text entries decode the same doc drawable as bmpDoc. Separate bitmaps let
	    // them take their own colors below.
	    Bitmap bmpUnknown = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_unknown_file);
		Bitmap bmpArchive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_archive);
		Bitmap bmpDevFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_developer_files);
		Bitmap bmpDoc = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);
        Bitmap bmpPdf = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);
        Bitmap bmpText = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);
		Bitmap bmpImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_image);
		Bitmap bmpProgFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_program_files);
		Bitmap bmpSpreadSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_spreadsheet);
		Bitmap bmpVideo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_video);
		Bitmap bmpWebFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_webfile);
		Bitmap bmpMusic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_music);
		Bitmap bmpPrsentation = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_presentation);

		Bitmap bmpCloudUnknown = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_unknown_file);
		Bitmap bmpCloudArchive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_archive);
		Bitmap bmpCloudDevFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_developer_files);
		Bitmap bmpCloudDoc = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_doc);
        Bitmap bmpCloudPdf = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_doc);
        Bitmap bmpCloudText = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_doc);
		Bitmap bmpCloudImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_image);
		Bitmap bmpCloudProgFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_program_files);
		Bitmap bmpCloudSpreadSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_spreadsheet);
		Bitmap bmpCloudVideo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_video);
		Bitmap bmpCloudWebFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_webfile);
		Bitmap bmpCloudMusic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_music);
		Bitmap bmpCloudPrsentation = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_presentation);

		int w = bmpUnknown.getWidth();
		int h = bmpUnknown.getHeight();
		int w1 = bmpArchive.getWidth();
		int h1 = bmpArchive.getHeight();
		int w2 = bmpDevFile.getWidth();
		int h2 = bmpDevFile.getHeight();
		int w3 = bmpDoc.getWidth();
		int h3 = bmpDoc.getHeight();
		int w4 = bmpImage.getWidth();
		int h4 = bmpImage.getHeight();
		int w5 = bmpProgFile.getWidth();
		int h5 = bmpProgFile.getHeight();
		int w6 = bmpSpreadSheet.getWidth();
		int h6 = bmpSpreadSheet.getHeight();
		int w7 = bmpVideo.getWidth();
		int h7 = bmpVideo.getHeight();
		int w8 = bmpWebFile.getWidth();
		int h8 = bmpWebFile.getHeight();
		int w9 = bmpMusic.getWidth();
		int h9 = bmpMusic.getHeight();
		int w10 = bmpPrsentation.getWidth();
		int h10 = bmpPrsentation.getHeight();

		int w_11 = bmpPdf.getWidth();
		int h_11 = bmpPdf.getHeight();
		int w_12 = bmpText.getWidth();
		int h_12 = bmpText.getHeight();

		// Each result bitmap is cut from the full area of its decoded source, with width and
		// height taken from that source.
		resultCachedUnknownBitmap = Bitmap.createBitmap(bmpUnknown, 0, 0, w, h);
		resultCachedArchiveBitmap = Bitmap.createBitmap(bmpArchive, 0, 0, w1,
				h1);
		resultCachedDevFileBitmap = Bitmap.createBitmap(bmpDevFile, 0, 0, w2,
				h2);
		resultCachedDocBitmap = Bitmap.createBitmap(bmpDoc, 0, 0, w3, h3);

        resultCachedPdfBitmap = Bitmap.createBitmap(bmpPdf, 0, 0, w_11, h_11);
        resultCachedTextBitmap = Bitmap.createBitmap(bmpText, 0, 0, w_12, h_12);

		resultCachedImageBitmap = Bitmap.createBitmap(bmpImage, 0, 0, w4, h4);
		resultCachedProgFileBitmap = Bitmap.createBitmap(bmpProgFile, 0, 0, w5,
				h5);
		resultCachedSpreadSheetBitmap = Bitmap.createBitmap(bmpSpreadSheet, 0,
				0, w6, h6);
		resultCachedVideoBitmap = Bitmap.createBitmap(bmpVideo, 0, 0, w7, h7);
		resultCachedWebFileBitmap = Bitmap
				.createBitmap(bmpWebFile, 0, 0, w8, h8);
		resultCachedMusicBitmap = Bitmap.createBitmap(bmpMusic, 0, 0, w9, h9);
		resultCachedPresentationBitmap = Bitmap.createBitmap(bmpPrsentation, 0,
				0, w10, h10);

		resultUnknownBitmap = Bitmap
				.createBitmap(bmpCloudUnknown, 0, 0,
						bmpCloudUnknown.getWidth(), bmpCloudUnknown.getHeight());
		resultArchiveBitmap = Bitmap.createBitmap(bmpCloudArchive, 0, 0,
				bmpCloudArchive.getWidth(), bmpCloudArchive.getHeight());
		resultDevFileBitmap = Bitmap.createBitmap(bmpCloudDevFile, 0, 0,
				bmpCloudDevFile.getWidth(), bmpCloudDevFile.getHeight());
		resultDocBitmap = Bitmap.createBitmap(bmpCloudDoc, 0, 0,
				bmpCloudDoc.getWidth(), bmpCloudDoc.getHeight());

        resultPdfBitmap = Bitmap.createBitmap(bmpCloudPdf, 0, 0,
                bmpCloudPdf.getWidth(), bmpCloudPdf.getHeight());
        resultTextBitmap = Bitmap.createBitmap(bmpCloudText, 0, 0,
                bmpCloudText.getWidth(), bmpCloudText.getHeight());

		resultImageBitmap = Bitmap.createBitmap(bmpCloudImage, 0, 0,
				bmpCloudImage.getWidth(), bmpCloudImage.getHeight());
		resultProgFileBitmap = Bitmap.createBitmap(bmpCloudProgFile, 0, 0,
				bmpCloudProgFile.getWidth(), bmpCloudProgFile.getHeight());
		resultSpreadSheetBitmap = Bitmap.createBitmap(bmpCloudSpreadSheet, 0,
				0, bmpCloudSpreadSheet.getWidth(),
				bmpCloudSpreadSheet.getHeight());
		resultVideoBitmap = Bitmap.createBitmap(bmpCloudVideo, 0, 0,
				bmpCloudVideo.getWidth(), bmpCloudVideo.getHeight());
		resultWebFileBitmap = Bitmap.createBitmap(bmpCloudWebFile, 0, 0,
				bmpCloudWebFile.getWidth(), bmpCloudWebFile.getHeight());
		resultMusicBitmap = Bitmap.createBitmap(bmpCloudMusic, 0, 0,
				bmpCloudMusic.getWidth(), bmpCloudMusic.getHeight());
		resultPresentationBitmap = Bitmap.createBitmap(bmpCloudPrsentation, 0,
				0, bmpCloudPrsentation.getWidth(),
				bmpCloudPrsentation.getHeight());

		// One paint per type, built by UIUtils.getCustomPaint from the color string in
		// preferences. The same paint tints both the cached and the cloud icon of that type.
		Paint rgbUnknown = UIUtils.getCustomPaint(preferences
				.getString(SETTING_UNKNOWN_FILE_ICON_COLOR));
		Paint rgbArchive = UIUtils.getCustomPaint(preferences
				.getString(SETTING_ARCHIEVE_FILE_ICON_COLOR));
		Paint rgbAudio = UIUtils.getCustomPaint(preferences
				.getString(SETTING_AUDIO_FILE_ICON_COLOR));
		Paint rgbImage = UIUtils.getCustomPaint(preferences
				.getString(SETTING_IMAGE_FILE_ICON_COLOR));
		Paint rgbSpreadSheet = UIUtils.getCustomPaint(preferences
				.getString(SETTING_SPREAD_SHEET_FILE_ICON_COLOR));
		Paint rgbProgram = UIUtils.getCustomPaint(preferences
				.getString(SETTING_PROGRAM_FILE_ICON_COLOR));
		Paint rgbWeb = UIUtils.getCustomPaint(preferences
				.getString(SETTING_WEB_FILE_ICON_COLOR));
		Paint rgbDoc = UIUtils.getCustomPaint(preferences
				.getString(SETTING_DOC_FILE_ICON_COLOR));

        Paint rgbPdf = UIUtils.getCustomPaint(preferences
                .getString(SETTING_PDF_FILE_ICON_COLOR));
        Paint rgbText = UIUtils.getCustomPaint(preferences
                .getString(SETTING_TEXT_FILE_ICON_COLOR));

		Paint rgbPresentation = UIUtils.getCustomPaint(preferences
				.getString(SETTING_PRESENTATION_FILE_ICON_COLOR));
		Paint rgbVideo = UIUtils.getCustomPaint(preferences
				.getString(SETTING_VIDEO_FILE_ICON_COLOR));
		Paint rgbDev = UIUtils.getCustomPaint(preferences
				.getString(SETTING_DEV_FILE_ICON_COLOR));

		// Three passes, each handing the previous pass's result back to UIUtils.drawIconCanvas
		// with the same paint. Cached and cloud fields are reassigned together.
		for (int i = 0; i < 3; i++) {
			resultCachedUnknownBitmap = UIUtils.drawIconCanvas(
					resultCachedUnknownBitmap, rgbUnknown);
			resultCachedArchiveBitmap = UIUtils.drawIconCanvas(
					resultCachedArchiveBitmap, rgbArchive);
			resultCachedDevFileBitmap = UIUtils.drawIconCanvas(
					resultCachedDevFileBitmap, rgbDev);
			resultCachedDocBitmap = UIUtils.drawIconCanvas(
					resultCachedDocBitmap, rgbDoc);

            resultCachedPdfBitmap = UIUtils.drawIconCanvas(
                    resultCachedPdfBitmap, rgbPdf);
            resultCachedTextBitmap = UIUtils.drawIconCanvas(
                    resultCachedTextBitmap, rgbText);

			resultCachedImageBitmap = UIUtils.drawIconCanvas(
					resultCachedImageBitmap, rgbImage);
			resultCachedProgFileBitmap = UIUtils.drawIconCanvas(
					resultCachedProgFileBitmap, rgbProgram);
			resultCachedSpreadSheetBitmap = UIUtils.drawIconCanvas(
					resultCachedSpreadSheetBitmap, rgbSpreadSheet);
			resultCachedVideoBitmap = UIUtils.drawIconCanvas(
					resultCachedVideoBitmap, rgbVideo);
			resultCachedWebFileBitmap = UIUtils.drawIconCanvas(
					resultCachedWebFileBitmap, rgbWeb);
			resultCachedMusicBitmap = UIUtils.drawIconCanvas(
					resultCachedMusicBitmap, rgbAudio);
			resultCachedPresentationBitmap = UIUtils.drawIconCanvas(
					resultCachedPresentationBitmap, rgbPresentation);

			resultUnknownBitmap = UIUtils.drawIconCanvas(resultUnknownBitmap,
					rgbUnknown);
			resultArchiveBitmap = UIUtils.drawIconCanvas(resultArchiveBitmap,
					rgbArchive);
			resultDevFileBitmap = UIUtils.drawIconCanvas(resultDevFileBitmap,
					rgbDev);
			resultDocBitmap = UIUtils.drawIconCanvas(resultDocBitmap, rgbDoc);

            resultPdfBitmap = UIUtils.drawIconCanvas(resultPdfBitmap, rgbPdf);
            resultTextBitmap = UIUtils.drawIconCanvas(resultTextBitmap, rgbText);

			resultImageBitmap = UIUtils.drawIconCanvas(resultImageBitmap,
					rgbImage);
			resultProgFileBitmap = UIUtils.drawIconCanvas(resultProgFileBitmap,
					rgbProgram);
			resultSpreadSheetBitmap = UIUtils.drawIconCanvas(
					resultSpreadSheetBitmap, rgbSpreadSheet);
			resultVideoBitmap = UIUtils
					.drawIconCanvas(resultVideoBitmap, rgbVideo);
			resultWebFileBitmap = UIUtils.drawIconCanvas(resultWebFileBitmap,
					rgbWeb);
			resultMusicBitmap = UIUtils
					.drawIconCanvas(resultMusicBitmap, rgbAudio);
			resultPresentationBitmap = UIUtils.drawIconCanvas(
					resultPresentationBitmap, rgbPresentation);

		}

	}

	/**
	 * Builds the dark-theme file icons. Unlike the light version, every type gets one shared color
	 * from the dark file color resource, so all file icons look alike apart from their shape.
	 */
	public void drawDarkFileIcon(ImageView imageView) {

		// Also stored in mFileRGBColor. drawDarkFolderIcon writes the same value there.
		mFileRGBColor = ctx.getString(R.color.settings_dark_file_rgb_value);

		Bitmap bmpUnknown = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_unknown_file);
		Bitmap bmpArchive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_archive);
		Bitmap bmpDevFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_developer_files);
		Bitmap bmpDoc = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);

        Bitmap bmpPdf = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);
        Bitmap bmpText = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_doc);

		Bitmap bmpImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_image);
		Bitmap bmpProgFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_program_files);
		Bitmap bmpSpreadSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_spreadsheet);
		Bitmap bmpVideo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_video);
		Bitmap bmpWebFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_webfile);
		Bitmap bmpMusic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_music);
		Bitmap bmpPrsentation = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_presentation);

		Bitmap bmpCloudUnknown = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_unknown_file);
		Bitmap bmpCloudArchive = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_archive);
		Bitmap bmpCloudDevFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_developer_files);
		Bitmap bmpCloudDoc = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_doc);

        Bitmap bmpCloudPdf = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_doc);
        Bitmap bmpCloudText = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_doc);

		Bitmap bmpCloudImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_image);
		Bitmap bmpCloudProgFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_program_files);
		Bitmap bmpCloudSpreadSheet = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_spreadsheet);
		Bitmap bmpCloudVideo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_video);
		Bitmap bmpCloudWebFile = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_webfile);
		Bitmap bmpCloudMusic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_music);
		Bitmap bmpCloudPrsentation = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_cloud_presentation);

		// filePaintObject is set only here. prepareFileListingRowItem and prepareMultiSelRowItem
		// pass it on, but the draw methods do not use it.
		filePaintObject = UIUtils.getCustomPaint(mFileRGBColor);

		int w = bmpUnknown.getWidth();
		int h = bmpUnknown.getHeight();
		int w1 = bmpArchive.getWidth();
		int h1 = bmpArchive.getHeight();
		int w2 = bmpDevFile.getWidth();
		int h2 = bmpDevFile.getHeight();
		int w3 = bmpDoc.getWidth();
		int h3 = bmpDoc.getHeight();
		int w4 = bmpImage.getWidth();
		int h4 = bmpImage.getHeight();
		int w5 = bmpProgFile.getWidth();
		int h5 = bmpProgFile.getHeight();
		int w6 = bmpSpreadSheet.getWidth();
		int h6 = bmpSpreadSheet.getHeight();
		int w7 = bmpVideo.getWidth();
		int h7 = bmpVideo.getHeight();
		int w8 = bmpWebFile.getWidth();
		int h8 = bmpWebFile.getHeight();
		int w9 = bmpMusic.getWidth();
		int h9 = bmpMusic.getHeight();
		int w10 = bmpPrsentation.getWidth();
		int h10 = bmpPrsentation.getHeight();
		int w_11 = bmpPdf.getWidth();
		int h_11 = bmpPdf.getHeight();
		int w_12 = bmpText.getWidth();
		int h_12 = bmpText.getHeight();

		resultCachedUnknownBitmap = Bitmap.createBitmap(bmpUnknown, 0, 0, w, h);
		resultCachedArchiveBitmap = Bitmap.createBitmap(bmpArchive, 0, 0, w1,
				h1);
		resultCachedDevFileBitmap = Bitmap.createBitmap(bmpDevFile, 0, 0, w2,
				h2);
		resultCachedDocBitmap = Bitmap.createBitmap(bmpDoc, 0, 0, w3, h3);
        resultCachedPdfBitmap = Bitmap.createBitmap(bmpPdf, 0, 0, w_11, h_11);
        resultCachedTextBitmap = Bitmap.createBitmap(bmpText, 0, 0, w_12, h_12);

		resultCachedImageBitmap = Bitmap.createBitmap(bmpImage, 0, 0, w4, h4);
		resultCachedProgFileBitmap = Bitmap.createBitmap(bmpProgFile, 0, 0, w5,
				h5);
		resultCachedSpreadSheetBitmap = Bitmap.createBitmap(bmpSpreadSheet, 0,
				0, w6, h6);
		resultCachedVideoBitmap = Bitmap.createBitmap(bmpVideo, 0, 0, w7, h7);
		resultCachedWebFileBitmap = Bitmap
				.createBitmap(bmpWebFile, 0, 0, w8, h8);
		resultCachedMusicBitmap = Bitmap.createBitmap(bmpMusic, 0, 0, w9, h9);
		resultCachedPresentationBitmap = Bitmap.createBitmap(bmpPrsentation, 0,
				0, w10, h10);

		resultUnknownBitmap = Bitmap
				.createBitmap(bmpCloudUnknown, 0, 0,
						bmpCloudUnknown.getWidth(), bmpCloudUnknown.getHeight());
		resultArchiveBitmap = Bitmap.createBitmap(bmpCloudArchive, 0, 0,
				bmpCloudArchive.getWidth(), bmpCloudArchive.getHeight());
		resultDevFileBitmap = Bitmap.createBitmap(bmpCloudDevFile, 0, 0,
				bmpCloudDevFile.getWidth(), bmpCloudDevFile.getHeight());
		resultDocBitmap = Bitmap.createBitmap(bmpCloudDoc, 0, 0,
				bmpCloudDoc.getWidth(), bmpCloudDoc.getHeight());

        resultPdfBitmap = Bitmap.createBitmap(bmpCloudPdf, 0, 0,
                bmpCloudPdf.getWidth(), bmpCloudPdf.getHeight());
        resultTextBitmap = Bitmap.createBitmap(bmpCloudText, 0, 0,
                bmpCloudText.getWidth(), bmpCloudText.getHeight());

		resultImageBitmap = Bitmap.createBitmap(bmpCloudImage, 0, 0,
				bmpCloudImage.getWidth(), bmpCloudImage.getHeight());
		resultProgFileBitmap = Bitmap.createBitmap(bmpCloudProgFile, 0, 0,
				bmpCloudProgFile.getWidth(), bmpCloudProgFile.getHeight());
		resultSpreadSheetBitmap = Bitmap.createBitmap(bmpCloudSpreadSheet, 0,
				0, bmpCloudSpreadSheet.getWidth(),
				bmpCloudSpreadSheet.getHeight());
		resultVideoBitmap = Bitmap.createBitmap(bmpCloudVideo, 0, 0,
				bmpCloudVideo.getWidth(), bmpCloudVideo.getHeight());
		resultWebFileBitmap = Bitmap.createBitmap(bmpCloudWebFile, 0, 0,
				bmpCloudWebFile.getWidth(), bmpCloudWebFile.getHeight());
		resultMusicBitmap = Bitmap.createBitmap(bmpCloudMusic, 0, 0,
				bmpCloudMusic.getWidth(), bmpCloudMusic.getHeight());
		resultPresentationBitmap = Bitmap.createBitmap(bmpCloudPrsentation, 0,
				0, bmpCloudPrsentation.getWidth(),
				bmpCloudPrsentation.getHeight());

		// Same three-pass tinting as the light version, with the one shared paint for all 26
		// bitmaps.
		for (int i = 0; i < 3; i++) {
			resultCachedUnknownBitmap = UIUtils.drawIconCanvas(
					resultCachedUnknownBitmap, filePaintObject);
			resultCachedArchiveBitmap = UIUtils.drawIconCanvas(
					resultCachedArchiveBitmap, filePaintObject);
			resultCachedDevFileBitmap = UIUtils.drawIconCanvas(
					resultCachedDevFileBitmap, filePaintObject);
			resultCachedDocBitmap = UIUtils.drawIconCanvas(
					resultCachedDocBitmap, filePaintObject);

            resultCachedPdfBitmap = UIUtils.drawIconCanvas(
                    resultCachedPdfBitmap, filePaintObject);
            resultCachedTextBitmap = UIUtils.drawIconCanvas(
                    resultCachedTextBitmap, filePaintObject);

			resultCachedImageBitmap = UIUtils.drawIconCanvas(
					resultCachedImageBitmap, filePaintObject);
			resultCachedProgFileBitmap = UIUtils.drawIconCanvas(
					resultCachedProgFileBitmap, filePaintObject);
			resultCachedSpreadSheetBitmap = UIUtils.drawIconCanvas(
					resultCachedSpreadSheetBitmap, filePaintObject);
			resultCachedVideoBitmap = UIUtils.drawIconCanvas(
					resultCachedVideoBitmap, filePaintObject);
			resultCachedWebFileBitmap = UIUtils.drawIconCanvas(
					resultCachedWebFileBitmap, filePaintObject);
			resultCachedMusicBitmap = UIUtils.drawIconCanvas(
					resultCachedMusicBitmap, filePaintObject);
			resultCachedPresentationBitmap = UIUtils.drawIconCanvas(
					resultCachedPresentationBitmap, filePaintObject);

			resultUnknownBitmap = UIUtils.drawIconCanvas(resultUnknownBitmap,
					filePaintObject);
			resultArchiveBitmap = UIUtils.drawIconCanvas(resultArchiveBitmap,
					filePaintObject);
			resultDevFileBitmap = UIUtils.drawIconCanvas(resultDevFileBitmap,
					filePaintObject);
			resultDocBitmap = UIUtils
					.drawIconCanvas(resultDocBitmap, filePaintObject);

            resultPdfBitmap = UIUtils
                    .drawIconCanvas(resultPdfBitmap, filePaintObject);
            resultTextBitmap = UIUtils
                    .drawIconCanvas(resultTextBitmap, filePaintObject);

			resultImageBitmap = UIUtils.drawIconCanvas(resultImageBitmap,
					filePaintObject);
			resultProgFileBitmap = UIUtils.drawIconCanvas(resultProgFileBitmap,
					filePaintObject);
			resultSpreadSheetBitmap = UIUtils.drawIconCanvas(
					resultSpreadSheetBitmap, filePaintObject);
			resultVideoBitmap = UIUtils.drawIconCanvas(resultVideoBitmap,
					filePaintObject);
			resultWebFileBitmap = UIUtils.drawIconCanvas(resultWebFileBitmap,
					filePaintObject);
			resultMusicBitmap = UIUtils.drawIconCanvas(resultMusicBitmap,
					filePaintObject);
			resultPresentationBitmap = UIUtils.drawIconCanvas(
					resultPresentationBitmap, filePaintObject);

		}

	}

	/**
	 * Tints the down and up arrows of the more-action toggle with one color. The View argument is
	 * not read.
	 */
	public void drawMoreActionIcon(View imageView, String moreActionRgb) {

		mMoreActionIconRGBColor = moreActionRgb;

		Bitmap bmpMoreActionDown = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_down_arrow);
		Bitmap bmpMoreActionUp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_up_arrow);

		int w = bmpMoreActionDown.getWidth();
		int h = bmpMoreActionDown.getHeight();

		resultMoreActionDownBitmap = Bitmap.createBitmap(bmpMoreActionDown, 0,
				0, w, h);
		resultMoreActionUpBitmap = Bitmap.createBitmap(bmpMoreActionUp, 0, 0,
				bmpMoreActionUp.getWidth(), bmpMoreActionUp.getHeight());

		// Antialiasing is turned on both through setAntiAlias and again through setFlags, and
		// setFlags replaces any other flags that getCustomPaint may have set.
		moreActionPaintObject = UIUtils.getCustomPaint(mMoreActionIconRGBColor);
		moreActionPaintObject.setStrokeWidth(0);
		moreActionPaintObject.setAntiAlias(true);
		moreActionPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);

		// A single pass, unlike the three passes used for the file and folder icons.
		for (int i = 0; i < 1; i++) {
			resultMoreActionUpBitmap = UIUtils.drawIconCanvas(
					resultMoreActionUpBitmap, moreActionPaintObject);
			resultMoreActionDownBitmap = UIUtils.drawIconCanvas(
					resultMoreActionDownBitmap, moreActionPaintObject);
		}
	}

	/**
	 * Tints the unchecked and checked checkbox backgrounds. The View argument is not read.
	 */
	public void drawCheckBoxIcon(View imageView, String checkBoxRgb) {
		mCheckBoxRGBColor = checkBoxRgb;

		Bitmap bmpCheckBox = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_checkbox_unchecked);
		Bitmap bmpCheckBoxChecked = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_checkbox_checked);

		int w = bmpCheckBox.getWidth();
		int h = bmpCheckBox.getHeight();

		resultCheckBoxBitmap = Bitmap.createBitmap(bmpCheckBox, 0, 0, w, h);
		resultCheckBoxCheckedBitmap = Bitmap.createBitmap(bmpCheckBoxChecked,
				0, 0, bmpCheckBoxChecked.getWidth(),
				bmpCheckBoxChecked.getHeight());

		checkBoxPaintObject = UIUtils.getCustomPaint(mCheckBoxRGBColor);
		checkBoxPaintObject.setStrokeWidth(0);
		checkBoxPaintObject.setAntiAlias(true);
		checkBoxPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Uses mCheckBoxCheckedRGBColor, which the constructor assigns before calling this method.
		checkBoxCheckedPaintObject = UIUtils.getCustomPaint(mCheckBoxCheckedRGBColor);
		checkBoxCheckedPaintObject.setStrokeWidth(0);
		checkBoxCheckedPaintObject.setAntiAlias(true);
		checkBoxCheckedPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);

		for (int i = 0; i < 1; i++) {
			resultCheckBoxBitmap = UIUtils.drawIconCanvas(resultCheckBoxBitmap,
					checkBoxPaintObject);
			resultCheckBoxCheckedBitmap = UIUtils.drawIconCanvas(
					resultCheckBoxCheckedBitmap, checkBoxCheckedPaintObject);
		}

	}

	/**
	 * Tints the folder bitmap with the light folder color from preferences, in three passes of
	 * drawIconCanvas. The ImageView argument is not read.
	 */
	public void drawLightFolderIcon(ImageView imageView) {

		Bitmap bmpFolder = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_folder);

		int w = bmpFolder.getWidth();
		int h = bmpFolder.getHeight();

		resultFolderBitmap = Bitmap.createBitmap(bmpFolder, 0, 0, w, h);
		folderPaintObject = UIUtils.getCustomPaint(preferences
				.getString(SETTINGS_LIGHT_FOLDER_RGB_VALUE));

		for (int i = 0; i < 3; i++) {
			resultFolderBitmap = UIUtils.drawIconCanvas(resultFolderBitmap,
					folderPaintObject);

		}

	}

	/**
	 * Tints the folder bitmap with the dark folder color resource through a ColorMatrix filter. It
	 * also stores the dark file color in mFileRGBColor.
	 */
	public void drawDarkFolderIcon(ImageView imageView) {

		Bitmap bmpFolder = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_folder);


		mFolderRGBColor = ctx.getString(R.color.settings_dark_folder_rgb_value);
		mFileRGBColor = ctx.getString(R.color.settings_dark_file_rgb_value);

		// Color matrix that replaces the RGB channels with the folder color
		ColorMatrix colorMatrix = new ColorMatrix();

		// Each channel is masked out of the parsed ARGB int and scaled by integer division before
		// becoming a float. Example for #336699: 0x330000 is 3342336, divided by 65535 gives 51;
		// 0x6600 is 26112, divided by 255 gives 102; blue is 0x99, which is 153.
		float red = (((Color.parseColor(mFolderRGBColor)) & 0xFF0000) / 65535);
		float green = (((Color.parseColor(mFolderRGBColor)) & 0xFF00) / 255);
		float blue = (((Color.parseColor(mFolderRGBColor)) & 0xFF));

		// In each row the source RGB coefficients are zero and the fifth column adds a constant.
		// Every pixel's RGB becomes the folder color while row four copies alpha unchanged, so the
		// icon keeps its shape.
		colorMatrix.set(new float[] { 0, 0, 0, 0, red, 0, 0, 0, 0, green, 0,
				0, 0, 0, blue, 0, 0, 0, 1, 0 });

		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(
				colorMatrix.getArray());

		folderPaintObject = new Paint();
		folderPaintObject.setColorFilter(cf);

		
		resultFolderBitmap = Bitmap.createBitmap(bmpFolder, 0, 0,
				bmpFolder.getWidth(), bmpFolder.getHeight());


		// The color-filtered paint is applied in three passes, like the light folder.
		for (int i = 0; i < 3; i++) {
			resultFolderBitmap = UIUtils.drawIconCanvas(resultFolderBitmap,
					folderPaintObject);

		}

	}

	/**
	 * Chooses a cached-icon bitmap by file type. Each if is tested in turn and a later match would
	 * overwrite an earlier one; a type that matches none gives a null bitmap, which clears the
	 * ImageView. The paint argument is not read.
	 */
	public void drawCachedCanvas(ImageView imageView, FileHelper.FileExt extn,
			String fileExtn, Paint paintObj) {
		Bitmap resultFinalBitmap = null;

		if (extn.equals(FileHelper.FileExt.UNKNOWN)) {
			resultFinalBitmap = resultCachedUnknownBitmap;
		}

		if (extn.equals(FileHelper.FileExt.ARCHIVE)) {
			resultFinalBitmap = resultCachedArchiveBitmap;
		}

		if (extn.equals(FileHelper.FileExt.DEV_FILE)) {
			resultFinalBitmap = resultCachedDevFileBitmap;
		}

		// DOC files in the light theme are split by exact, case-sensitive extension: pdf, then txt
		// or rtf, then everything else. The extension must be non-null in that case.
		if (extn.equals(FileHelper.FileExt.DOC)) {
			if (isLightThemeSelected) {
				if (fileExtn.equals("pdf"))
					resultFinalBitmap = resultCachedPdfBitmap;
				else if (fileExtn.equals("txt") || fileExtn.equals("rtf"))
					resultFinalBitmap = resultCachedTextBitmap;
				else
					resultFinalBitmap = resultCachedDocBitmap;
			} else {
				resultFinalBitmap = resultCachedDocBitmap;
			}
		}

		if (extn.equals(FileHelper.FileExt.IMAGE)) {
			resultFinalBitmap = resultCachedImageBitmap;
		}
		if (extn.equals(FileHelper.FileExt.PROG_FILE)) {
			resultFinalBitmap = resultCachedProgFileBitmap;
		}

		if (extn.equals(FileHelper.FileExt.SPREAD_SHEET)) {
			resultFinalBitmap = resultCachedSpreadSheetBitmap;
		}

		if (extn.equals(FileHelper.FileExt.VIDEO)) {
			resultFinalBitmap = resultCachedVideoBitmap;
		}

		if (extn.equals(FileHelper.FileExt.WEB_FILE)) {
			resultFinalBitmap = resultCachedWebFileBitmap;
		}

		if (extn.equals(FileHelper.FileExt.MUSIC)) {
			resultFinalBitmap = resultCachedMusicBitmap;
		}

		if (extn.equals(FileHelper.FileExt.PRESENTATION)) {
			resultFinalBitmap = resultCachedPresentationBitmap;
		}

		imageView.setImageBitmap(resultFinalBitmap);

	}

	/**
	 * Same type mapping as drawCachedCanvas, but for the icons built from the cloud drawables and
	 * shown for uncached files.
	 */
	public void drawCloudCanvas(ImageView imageView, FileHelper.FileExt extn,
			String fileExtn, Paint paintObj) {
		Bitmap resultFinalBitmap = null;

		if (extn.equals(FileHelper.FileExt.UNKNOWN)) {
			resultFinalBitmap = resultUnknownBitmap;
		}

		if (extn.equals(FileHelper.FileExt.ARCHIVE)) {
			resultFinalBitmap = resultArchiveBitmap;
		}

		if (extn.equals(FileHelper.FileExt.DEV_FILE)) {
			resultFinalBitmap = resultDevFileBitmap;
		}

		// The same light-theme split of DOC files by extension as for cached icons, mapped to the
		// cloud pdf, text and doc bitmaps.
		if (extn.equals(FileHelper.FileExt.DOC)) {
			if (isLightThemeSelected) {
				if (fileExtn.equals("pdf"))
					resultFinalBitmap = resultPdfBitmap;
				else if (fileExtn.equals("txt") || fileExtn.equals("rtf"))
					resultFinalBitmap = resultTextBitmap;
				else
					resultFinalBitmap = resultDocBitmap;
			} else {
				resultFinalBitmap = resultDocBitmap;
			}
		}

		if (extn.equals(FileHelper.FileExt.IMAGE)) {
			resultFinalBitmap = resultImageBitmap;
		}
		if (extn.equals(FileHelper.FileExt.PROG_FILE)) {
			resultFinalBitmap = resultProgFileBitmap;
		}

		if (extn.equals(FileHelper.FileExt.SPREAD_SHEET)) {
			resultFinalBitmap = resultSpreadSheetBitmap;
		}

		if (extn.equals(FileHelper.FileExt.VIDEO)) {
			resultFinalBitmap = resultVideoBitmap;
		}

		if (extn.equals(FileHelper.FileExt.WEB_FILE)) {
			resultFinalBitmap = resultWebFileBitmap;
		}

		if (extn.equals(FileHelper.FileExt.MUSIC)) {
			resultFinalBitmap = resultMusicBitmap;
		}

		if (extn.equals(FileHelper.FileExt.PRESENTATION)) {
			resultFinalBitmap = resultPresentationBitmap;
		}

		imageView.setImageBitmap(resultFinalBitmap);

	}

	/**
	 * Every folder row shares the one tinted folder bitmap; if the folder icon was not built, the
	 * ImageView is cleared.
	 */
	public void drawFolderCanvas(ImageView imageView) {

		imageView.setImageBitmap(resultFolderBitmap);

	}

	/**
	 * Wraps the shared up-arrow bitmap in a new BitmapDrawable each time. View.setBackground needs
	 * API level 16 or later.
	 */
	public void drawMoreActionUpCanvas(ToggleButton imageView) {
		imageView.setBackground(new BitmapDrawable(ctx.getResources(),
				resultMoreActionUpBitmap));
		imageView.setAlpha(0.7f);
	}

	/**
	 * Restores the down arrow and the 0.7 alpha on each single-select bind, after showQuickAction
	 * may have switched that toggle to the up arrow.
	 */
	public void drawMoreActionDownCanvas(ToggleButton imageView) {
		imageView.setBackground(new BitmapDrawable(ctx.getResources(),
				resultMoreActionDownBitmap));
		imageView.setAlpha(0.7f);
	}

	/**
	 * Unchecked and checked backgrounds both use 0.9 alpha. Only the bitmap shows the selection
	 * state.
	 */
	public void drawCheckBoxCanvas(CheckBox imageView) {
		imageView.setBackground(new BitmapDrawable(ctx.getResources(),
				resultCheckBoxBitmap));
		imageView.setAlpha(0.9f);
	}

	public void drawCheckedCheckBoxCanvas(CheckBox imageView) {
		imageView.setBackground(new BitmapDrawable(ctx.getResources(),
				resultCheckBoxCheckedBitmap));
		imageView.setAlpha(0.9f);
	}

	private void setTextColor(){
		
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
		// mTextColor must already hold a valid color when any row is bound.
		holder.tvFileName.setTextColor(Color.parseColor(mTextColor));
		holder.tvFileModified.setTextColor(Color.parseColor(mTextColor));
        // Light-theme dividers take their color from preferences. Dark-theme dividers use the
        // light text color resource, and the modified line is set slightly translucent.
        if (isLightThemeSelected) {
		holder.tvRowDividerTop.setBackgroundColor(Color
				.parseColor(preferences.getString(SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND)));
		holder.tvRowDividerBottom.setBackgroundColor(Color
				.parseColor(preferences.getString(SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND)));	 
        } else {
			holder.tvFileModified.setAlpha(0.9f);
			holder.tvRowDividerTop.setBackgroundColor(Color
					.parseColor(ctx.getString(R.color.settings_light_file_text_color)));
			holder.tvRowDividerBottom.setBackgroundColor(Color
					.parseColor(ctx.getString(R.color.settings_light_file_text_color)));
			
		}
		// Status text shares the row text color at 0.7 alpha.
		holder.transferStatus.setTextColor(Color.parseColor(mTextColor));
		holder.transferStatus.setAlpha(0.7f);
		
	}
	
	/**
	 * For Modified Date and Time on the view holder
	 * @param modifiedText for the item Modified Date
	 * @param item current Item
	 */
	private void setModifiedDate(String modifiedText, DirectoryListItem item){
		
		// Makes the modified line visible and fully opaque, then undoes any zero-alpha animation
		// from an earlier bind of this recycled view.
		holder.tvFileModified.setVisibility(View.VISIBLE);
		holder.tvFileModified.setAlpha(1.0f);
		enableModifiedText(holder.tvFileModified);
		// Offline, rows that isEnabled rejects get the unavailable-offline string instead of the
		// date. Example: an uncached file offline shows that string; a folder with two children
		// shows the date text.
		if(isNetworkAvailable){
		holder.tvFileModified.setText(modifiedText);
		}else{
			if((item.isDirectory()&&item.getNoOfChild()>0) ||item.isCached()){
				holder.tvFileModified.setText(modifiedText);
				
			}else{
				holder.tvFileModified.setText(R.string.file_unavailable_offline);
			}
		}
		
		
	}
	/**
	 * Same text rule as setModifiedDate, but for an explicitly passed holder, and without
	 * resetting the view's alpha property to 1.0.
	 */
	private void setModifiedDateValue(String modifiedText, DirectoryListItem item,ViewHolder holder){
		
		holder.tvFileModified.setVisibility(View.VISIBLE);
		enableModifiedText(holder.tvFileModified);
		if(isNetworkAvailable){
		holder.tvFileModified.setText(modifiedText);
		}else{
			if((item.isDirectory()&&item.getNoOfChild()>0) ||item.isCached()){
				holder.tvFileModified.setText(modifiedText);
				
			}else{
				holder.tvFileModified.setText(R.string.file_unavailable_offline);
			}
		}
		
	}


}
