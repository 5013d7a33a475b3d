/*
 * Shows a popup of tappable action rows anchored to a view, with an arrow pointing at the anchor.
 * A caller passes a list of ActionItem objects to addActionItem, which inflates one row per item
 * into the track container and wires each row's click to the OnActionItemClickListener; show then
 * places the window above or below the anchor. For the light theme, the constructor prepares a
 * fixed set of tinted bitmaps, and addActionItem picks one by matching the item's title against
 * the icons array; otherwise the item's own Drawable is used. Rows are disabled based on network
 * state, profile state and each item's flags, and the theme preference is read again on every
 * build and show.
 */
package com.seltavio.mtc.ui.quickaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.profile.ProfileHelper;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class QuickAction extends PopupWindows implements PopupWindow.OnDismissListener {
	
	/**
	 * Kept for resource and string lookups in drawLightActionItemIcon and show.
	 */
	private Context mContext;
	/**
	 * Replaced on every setRootViewId call, so each addActionItem call starts from a fresh, empty
	 * layout.
	 */
	private View mRootView;

	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private LayoutInflater mInflater;
	/**
	 * Container that receives one row per action item; show may also change its height so the
	 * popup fits on screen.
	 */
	private ViewGroup mTrack;
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	/**
	 * Grows with every addActionItem call and is never cleared, so it keeps items from earlier
	 * calls even though their rows are gone.
	 */
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();

	/**
	 * Reset to false in show and checked in onDismiss before the dismiss listener is notified.
	 */
	private boolean mDidAction;
	/**
	 * Zero-based index of the next row within the current addActionItem call; it is reported to
	 * the click listener as pos.
	 */
	private int mChildPos;

	/**
	 * Child index in mTrack where the next row is inserted; it advances together with mChildPos.
	 */
	private int mInsertPos;
	private int mOrientation;
	/**
	 * Zero means not yet measured; show stores the first measured width and reuses it on later
	 * calls.
	 */
	private int rootWidth = 0;
	/**
	 * The order here must match the switch cases in addActionItem: a title found at index 3
	 * (MORE_VAULT) selects the vault bitmap, and so on.
	 */
	private String[] icons = {AppConstants.MORE_DOWNLOAD,AppConstants.MORE_PREVIEW,AppConstants.MORE_OPENIN,AppConstants.MORE_VAULT, AppConstants.MORE_SHARE,AppConstants.MORE_RENAME, AppConstants.MORE_DELETE, AppConstants.MORE_MORETEXT,AppConstants.MORE_FOL_CREATE , AppConstants.MORE_FOL_RENAME,AppConstants.MORE_FOL_DELETE, AppConstants.MORE_UPLOAD};
	
	/**
	 * Orientation values accepted by the two-argument constructor; any value other than HORIZONTAL
	 * falls through to the vertical layouts.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;
	/**
	 * Light-theme icons built once in drawLightActionItemIcon and shared by every row that uses
	 * the same title.
	 */
	private Bitmap resultActionItemDownloadBitmap;
	private Bitmap resultActionItemPreviewBitmap;
	private Bitmap resultActionItemOpenInBitmap;
	private Bitmap resultActionItemAddToVaultBitmap;
	private Bitmap resultActionItemShareBitmap;
	private Bitmap resultActionItemRenameBitmap;
	private Bitmap resultActionItemDeleteBitmap;
	private Bitmap resultActionItemMoreBitmap;
	private Bitmap resultActionItemFolderCreateBitmap;
	private Bitmap resultActionItemFolderRenameBitmap;
	private Bitmap resultActionItemFolderDeleteBitmap;
	private Bitmap resultActionItemUploadBitmap;
	private String mActionItemRGBColor;
	private Paint moreActionItemPaintObject;
	private MTCPreferences preferences;
	/**
	 * An item ImageView inflated in the constructor only so drawLightActionItemIcon can read its
	 * pivot point as the crop origin.
	 */
	private ImageView mActionItemImageView;
	private boolean isLightThemeSelected;
    

	public QuickAction(Context context) {
		// Delegates to the vertical layout; the context is assigned again after delegation, to the
		// same value.
		this(context, VERTICAL);
		this.mContext=context;
	}

	public QuickAction(Context context, int orientation) {
		super(context);
		this.mContext = context; 
		// mContext must be set before this line, because the preference instance is looked up from
		// it.
		preferences = MTCPreferences.getInstance(mContext);
		isLightThemeSelected = 
				preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		mOrientation = orientation;
		// The inflater must exist before setRootViewId, which inflates the root layout with it.
		mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View itemView;
		if (mOrientation == HORIZONTAL) {
			setRootViewId(R.layout.popup_horizontal);
			itemView = mInflater.inflate(R.layout.action_item_horizontal, null);
		} else {
			setRootViewId(R.layout.popup_vertical);			
			itemView = mInflater.inflate(R.layout.action_item_vertical, null);
		}
		// Must be assigned before drawLightActionItemIcon runs, because that method crops the raw
		// bitmaps from this view's pivot.
		mActionItemImageView = (ImageView) itemView.findViewById(R.id.iv_icon);
		//Prepare tinted icons for the light theme
		drawLightActionItemIcon();
		
		mChildPos = 0;
	}
	 
	/**
	 * Indexes the accumulated actionItems list, so an out-of-range index throws
	 * IndexOutOfBoundsException.
	 */
	public ActionItem getActionItem(int index) {	
		return actionItems.get(index); 
	}

	/**
	 * Set root view.
	 * 
	 * @param id Layout resource id
	 */
	public void setRootViewId(int id) {
		
		// The layout must contain views with ids tracks, arrow_down and arrow_up; otherwise later
		// calls on these fields fail.
		mRootView 	= (ViewGroup) mInflater.inflate(id, null);
		mTrack 		= (ViewGroup) mRootView.findViewById(R.id.tracks);
		mArrowDown 	= (ImageView) mRootView.findViewById(R.id.arrow_down);
		mArrowUp 	= (ImageView) mRootView.findViewById(R.id.arrow_up);

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		setContentView(mRootView);
	}

	/**
	 * Set listener on action item click.
	 * 
	 * @param listener OnActionItemClickListener
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Add action items
	 * 
	 * @param actionItemList list of {@link ActionItem}
	 */
	public void addActionItem(ArrayList<ActionItem> actionItemList) {
		// Replaces the root view with the horizontal popup layout whatever mOrientation is, which
		// drops rows added by an earlier call; row item layouts below still follow mOrientation.
		setRootViewId(R.layout.popup_horizontal);
		View container = null;
		ImageView img = null;
		TextView text = null;
		// Both counters restart at zero, so row positions count from 0 within this call's list,
		// while actionItems keeps appending.
		mInsertPos=0;
		mChildPos = 0;
		ActionItem action = new ActionItem();
		for(int loopCounter = 0 ; loopCounter < actionItemList.size(); loopCounter++){
			
			action =actionItemList.get(loopCounter);
			actionItems.add(action);
			String title 	= action.getTitle();
			Drawable icon 	= action.getIcon();
			
			if (mOrientation == HORIZONTAL) {			
				container 	= mInflater.inflate(R.layout.action_item_horizontal, null);
			} else {
				container 	= mInflater.inflate(R.layout.action_item_vertical, null);
			}
			
			img 	= (ImageView) container.findViewById(R.id.iv_icon);
			text 	= (TextView) container.findViewById(R.id.tv_title);
			//Light theme uses the pre-tinted icons
			isLightThemeSelected = 
					preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
			if(isLightThemeSelected){  

			// indexOf returns -1 for a title not in icons, including a null title, so no case
			// matches and the row keeps the image from its item layout; the item's own Drawable is
			// not used in the light theme.
			switch (Arrays.asList(icons).indexOf(title)) {

			case 0:

				drawActionItemCanvas(img, resultActionItemDownloadBitmap);

				break;

			case 1:

				drawActionItemCanvas(img, resultActionItemPreviewBitmap);

				break;

			case 2:

				drawActionItemCanvas(img, resultActionItemOpenInBitmap);

				break;

			case 3:

				drawActionItemCanvas(img, resultActionItemAddToVaultBitmap);

				break;

			case 4:

				drawActionItemCanvas(img, resultActionItemShareBitmap);

				break;

			case 5:

				drawActionItemCanvas(img, resultActionItemRenameBitmap);

				break;

			case 6:

				drawActionItemCanvas(img, resultActionItemDeleteBitmap);

				break;

			case 7:

				drawActionItemCanvas(img, resultActionItemMoreBitmap);

				break;

			case 8:

				drawActionItemCanvas(img, resultActionItemFolderCreateBitmap);

				break;

			case 9:

				drawActionItemCanvas(img, resultActionItemFolderRenameBitmap);

				break;

			case 10:

				drawActionItemCanvas(img, resultActionItemFolderDeleteBitmap);

				break;

			case 11:

				drawActionItemCanvas(img, resultActionItemUploadBitmap);

				break;

			}
			
			// Color.parseColor throws IllegalArgumentException if the stored preference is not a
			// parseable color string.
			text.setTextColor(Color.parseColor(preferences.getString(
					"SETTINGS_LIGHT_FILE_TEXT_COLOR")));
			}else{
			text.setTextColor(Color.parseColor(preferences.getString(
					"SETTINGS_DARK_FILE_TEXT_COLOR")));
			// In the dark theme a row with no icon hides its ImageView entirely, so only the title
			// takes up space.
			if (icon != null) {
				img.setImageDrawable(icon);
			} else {
				img.setVisibility(View.GONE);
			}
			}
			if (title != null) {
				text.setText(title);			 
			} else {
				text.setVisibility(View.GONE);
			}
			
			// Captured per row so the click reports this row's position and id. The row's own
			// item is kept to read its sticky flag.
			final int pos 		= mChildPos;
			final int actionId 	= action.getActionId();
			final ActionItem rowItem = action;
			
			// The listener is set before any disableRow call, because setting a click listener
			// makes the view clickable again, which would undo setClickable(false).
			container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
					}
					 // Sticky items leave the popup open after a tap so further actions can
					 // follow.
					 if (!rowItem.isSticky()) {	 		 
						 dismiss();
					 }
				}
			});

			Log.d("View", action.getTitle() + " Clikable");
			 
			container.setFocusable(true);
			container.setClickable(true);
			// While offline, all listed folder and file titles are disabled unless the item is a
			// vault item; vault items stay enabled whatever their title.
			if (!NetworkUtil.isNetworkAvailable(MainNavigationActivity.mNavContext)
					&& !action.isVaultItem()) {
				if (AppConstants.MORE_FOL_CREATE.equals(action.getTitle())
						|| AppConstants.MORE_FOL_RENAME.equals(action.getTitle())
						|| AppConstants.MORE_FOL_DELETE.equals(action.getTitle())
						|| AppConstants.MORE_DOWNLOAD.equals(action.getTitle())
						|| AppConstants.MORE_RENAME.equals(action.getTitle())
						|| AppConstants.MORE_DELETE.equals(action.getTitle())) {
					disableRow(container);
				}
			}
			// Upload is enabled only when the item is clickable, at least one profile exists, the
			// profile stored under PROFILE_ID is found, and LAST_CONNECTED_PATH is set; if any
			// check fails, the row is disabled.
			if(AppConstants.MORE_UPLOAD.equals(action.getTitle())){
				if(!action.isClickable()){
				disableRow(container);
				} else {
					final long lastConnectedProfileId = MTCPreferences.getInstance(MainNavigationActivity.mNavContext).
							getLong("PROFILE_ID");
					if (new ProfileService().getAllProfiles().size() == 0)
						disableRow(container);
					else if (ProfileHelper.getLastConnectedProfile(lastConnectedProfileId)
							== null || AppConstants.LAST_CONNECTED_PATH == null)
						disableRow(container);
				}
			}
			// The separator view is inflated and given padding but is not added to mTrack.
			if (mOrientation == HORIZONTAL && mChildPos != 0) {
				View separator = mInflater.inflate(R.layout.horiz_separator, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				separator.setLayoutParams(params);
				separator.setPadding(5, 0, 5, 0);
			}	
			// Weight 1 on every row makes the rows share the track's space equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,
					1);
			
			// Inserting at mInsertPos keeps rows in list order; the first row of a call goes in at
			// index 0 of the fresh track.
			mTrack.addView(container, mInsertPos, params);
			mChildPos++;
			mInsertPos++;
		}
		
	}
	 
	/**
	 * Show the popup on the screen
	 * 
	 * @param anchor View the popup is anchored to
	 */
	public void show (View anchor) {
		// Runs before the root view is measured and positioned.
		preShow();

		// Cleared for each showing, so onDismiss can notify the dismiss listener.
		mDidAction = false;

		int xPos, yPos, arrowPos;

		int[] location = new int[2];
		
		anchor.getLocationOnScreen(location);
 
		// Anchor bounds in screen coordinates; every position below is computed from this
		// rectangle.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());
		Log.d("Location", location[0]+" "+ location[1]);
		
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//Popup background color for the light theme
		isLightThemeSelected = 
				preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		if(isLightThemeSelected){
			mTrack.setBackgroundColor(Color.parseColor(mContext.getString(
					R.color.settings_quick_action_window_background)));
		}
		// Height is measured on every show, but width only the first time because rootWidth is
		// cached.
		int rootHeight 	= mRootView.getMeasuredHeight();

		if (rootWidth == 0) {
			rootWidth	= mRootView.getMeasuredWidth();
		}
		
		Display display = mWindowManager.getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics ();
	    display.getMetrics(outMetrics);
	    int screenWidth = outMetrics.widthPixels;
	    int screenHeight = outMetrics.heightPixels;
	    
		// The popup opens above the anchor when more space lies above it than below. Example: top
		// 1500, bottom 1600, screen height 1920 gives 1500 > 320, so it opens on top.
		boolean onTop 			= (anchorRect.top > (screenHeight - anchorRect.bottom)) ? true : false;

		// Near the right edge the popup's right side is aligned with the anchor's right side.
		// Example: screen width 1080, anchor left 900, width 100, rootWidth 400 gives xPos = 900 -
		// 300 = 600, clamped at 0, and arrowPos = 950 - 600 = 350.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
			
			arrowPos = anchorRect.centerX() - xPos;

		} else {
			// An anchor wider than the popup centers the popup on it; otherwise both left edges
			// line up. Example: left 100, width 100, rootWidth 400 gives xPos 100 and arrowPos 150
			// - 100 = 50.
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth/2);
			} else {
				xPos = anchorRect.left;
			}

			arrowPos = anchorRect.centerX() - xPos;
		}

		if(onTop){
			// If the popup is taller than the space above, it is pinned 15 pixels from the top and
			// the track is shrunk to the anchor's top minus its height; otherwise its bottom meets
			// the anchor's top, e.g. 1500 - 600 = 900.
			if(rootHeight > anchorRect.top){ 
				yPos 				= 15;
				ViewGroup.LayoutParams l 		= mTrack.getLayoutParams();
				l.height			= anchorRect.top - anchor.getHeight();
			}else{
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			// Below the anchor the popup starts at its bottom edge, and the track is capped at the
			// remaining screen height so it does not run off screen.
			yPos = anchorRect.bottom;

			if (rootHeight > (screenHeight - anchorRect.bottom)) {
				ViewGroup.LayoutParams l 	= mTrack.getLayoutParams();
				l.height		=  screenHeight - anchorRect.bottom;
			}
		}		

		// A popup above the anchor points down with arrow_down; one below points up with arrow_up.
		showArrow(((onTop) ? R.id.arrow_down : R.id.arrow_up), arrowPos);

		if (onTop) {   		
			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		} else {
			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		}
	}	
	/**
	 * Centers the chosen arrow on requestedX by setting its left margin. The width comes from
	 * mArrowUp for both arrows. Example: requestedX 350 and arrow width 40 give a left margin of
	 * 330. The other arrow is made INVISIBLE, not GONE, so it keeps its space in the layout.
	 */
	private void showArrow(int whichArrow, int requestedX) {
		View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
		View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;
		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();

		param.leftMargin = requestedX - arrowWidth / 2;

		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set listener on popup dismiss.
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(QuickAction.OnDismissListener listener) {   
		// this implements PopupWindow.OnDismissListener, not QuickAction.OnDismissListener, so the
		// call resolves to the inherited overload rather than recursing into this method.
		setOnDismissListener(this);

		mDismissListener = listener;
	}

	@Override
	public void onDismiss() {
		// Forwards the window's dismissal only when mDidAction is false and a listener has been
		// set.
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	/**
	 * Listener for item click
	 *
	 */
	public interface OnActionItemClickListener {
		/**
		 * pos is the row index within the addActionItem call that built the row; actionId comes
		 * from that row's ActionItem.
		 */
		public abstract void onItemClick(QuickAction source, int pos, int actionId);
	}

	/**
	 * Listener for popup dismiss
	 *
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}
	 
	/**
	 * Returns the live list itself, so callers see and can change the same items the popup holds.
	 */
	public ArrayList<ActionItem> getActionItemList() {
		return  actionItems;
	}
	
	/**
	 * Clears focus and click handling on the row; FileHelper.disableRow is called in between on
	 * the same container.
	 */
	private void disableRow(View container) { 
		container.setFocusable(false); 
		FileHelper.disableRow(container);
		container.setClickable(false);
	}

	//Builds the tinted action item icons used by the light theme
		public void drawLightActionItemIcon(){
			ImageView imgApple;

			imgApple = mActionItemImageView;	        
	        mActionItemRGBColor=mContext.getResources().getString(R.color.settings_light_file_text_color);
	        
			Bitmap  resultActionItemPreviewRawBitmap    = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_preview);
			Bitmap  resultActionItemRenameRawBitmap     = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_rename);
			Bitmap  resultActionItemDeleteRawBitmap     = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_delete);
			Bitmap  resultActionItemAddToVaultRawBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_add_to_vault);
			Bitmap  resultActionItemShareRawBitmap      = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share);
			Bitmap  resultActionItemOpenInRawBitmap     = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_open_in);
			Bitmap  resultActionItemDownloadRawBitmap   = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_download);
			Bitmap  resultActionItemMoreRawBitmap	    = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_more);
			Bitmap  resultActionItemFolderCreateRawBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_create_subfolder);
			Bitmap  resultActionItemFolderRenameRawBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_rename);
			Bitmap  resultActionItemFolderDeleteRawBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_delete);
			Bitmap  resultActionItemUploadRawBitmap  	  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_upload);
			
			//////////////////////////////////////////////////Cropping bitmap
			resultActionItemDownloadBitmap   =  Bitmap.createBitmap(resultActionItemDownloadRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemDownloadRawBitmap.getWidth()), (int) ((resultActionItemDownloadRawBitmap.getHeight())*0.99));
			resultActionItemPreviewBitmap    =  Bitmap.createBitmap(resultActionItemPreviewRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemPreviewRawBitmap.getWidth()), (int) ((resultActionItemPreviewRawBitmap.getHeight())*0.99));
			resultActionItemOpenInBitmap     =  Bitmap.createBitmap(resultActionItemOpenInRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemOpenInRawBitmap.getWidth()), (int) ((resultActionItemOpenInRawBitmap.getHeight())*0.99));
			resultActionItemAddToVaultBitmap =  Bitmap.createBitmap(resultActionItemAddToVaultRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemAddToVaultRawBitmap.getWidth()), (int) ((resultActionItemAddToVaultRawBitmap.getHeight())*0.99));
			resultActionItemShareBitmap      =  Bitmap.createBitmap(resultActionItemShareRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemShareRawBitmap.getWidth()), (int) ((resultActionItemShareRawBitmap.getHeight())*0.99));
			resultActionItemRenameBitmap     =  Bitmap.createBitmap(resultActionItemRenameRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemRenameRawBitmap.getWidth()), (int) ((resultActionItemRenameRawBitmap.getHeight())*0.99));
			resultActionItemDeleteBitmap     =  Bitmap.createBitmap(resultActionItemDeleteRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemDeleteRawBitmap.getWidth()), (int) ((resultActionItemDeleteRawBitmap.getHeight())*0.99));
			resultActionItemMoreBitmap 		 =  Bitmap.createBitmap(resultActionItemMoreRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemMoreRawBitmap.getWidth()), (int) ((resultActionItemMoreRawBitmap.getHeight())*0.99));
			resultActionItemFolderCreateBitmap =  Bitmap.createBitmap(resultActionItemFolderCreateRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemFolderCreateRawBitmap.getWidth()), (int) ((resultActionItemFolderCreateRawBitmap.getHeight())*0.99));
			resultActionItemFolderRenameBitmap =  Bitmap.createBitmap(resultActionItemFolderRenameRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemFolderRenameRawBitmap.getWidth()), (int) ((resultActionItemFolderRenameRawBitmap.getHeight())*0.99));
			resultActionItemFolderDeleteBitmap =  Bitmap.createBitmap(resultActionItemFolderDeleteRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemFolderDeleteRawBitmap.getWidth()), (int) ((resultActionItemFolderDeleteRawBitmap.getHeight())*0.99));
			resultActionItemUploadBitmap       =  Bitmap.createBitmap(resultActionItemUploadRawBitmap, (int)imgApple.getPivotX(), (int)imgApple.getPivotY(), (resultActionItemUploadRawBitmap.getWidth()), (int) ((resultActionItemUploadRawBitmap.getHeight())*0.99));
			
            // The paint is built from the light-theme text color resource; the loop then draws
            // each cropped bitmap onto its own canvas with this paint, repeating the whole pass
            // three times.
            moreActionItemPaintObject =  UIUtils.getCustomPaint(mActionItemRGBColor);
			for(int i=0;i<3;i++)
            {
            	
            	Canvas moreActionItemCanvas1 = new Canvas(resultActionItemDownloadBitmap);
                moreActionItemCanvas1.drawBitmap(resultActionItemDownloadBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas2 = new Canvas(resultActionItemPreviewBitmap);
                moreActionItemCanvas2.drawBitmap(resultActionItemPreviewBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas3 = new Canvas(resultActionItemOpenInBitmap);
                moreActionItemCanvas3.drawBitmap(resultActionItemOpenInBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas4 = new Canvas(resultActionItemAddToVaultBitmap);
                moreActionItemCanvas4.drawBitmap(resultActionItemAddToVaultBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas5 = new Canvas(resultActionItemShareBitmap);
                moreActionItemCanvas5.drawBitmap(resultActionItemShareBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas6 = new Canvas(resultActionItemRenameBitmap);
                moreActionItemCanvas6.drawBitmap(resultActionItemRenameBitmap, 0, 0, moreActionItemPaintObject); 
                Canvas moreActionItemCanvas7 = new Canvas(resultActionItemDeleteBitmap);
                moreActionItemCanvas7.drawBitmap(resultActionItemDeleteBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas8 = new Canvas(resultActionItemMoreBitmap);
                moreActionItemCanvas8.drawBitmap(resultActionItemMoreBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas9 = new Canvas(resultActionItemFolderCreateBitmap);
                moreActionItemCanvas9.drawBitmap(resultActionItemFolderCreateBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas10 = new Canvas(resultActionItemFolderRenameBitmap);
                moreActionItemCanvas10.drawBitmap(resultActionItemFolderRenameBitmap, 0, 0, moreActionItemPaintObject);
                Canvas moreActionItemCanvas11 = new Canvas(resultActionItemFolderDeleteBitmap);
                moreActionItemCanvas11.drawBitmap(resultActionItemFolderDeleteBitmap, 0, 0, moreActionItemPaintObject); 
                Canvas moreActionItemCanvas12 = new Canvas(resultActionItemUploadBitmap);
                moreActionItemCanvas12.drawBitmap(resultActionItemUploadBitmap, 0, 0, moreActionItemPaintObject);
            }
			
		}

		//Draw ActionIcon based on ActionItem Icon
		public void drawActionItemCanvas(ImageView img, Bitmap bitmap){    
			
				img.setImageBitmap(bitmap);
			    img.setAlpha(0.7F);
								
		}
		 
}
