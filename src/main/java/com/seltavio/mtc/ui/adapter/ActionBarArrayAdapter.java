/*
 * Supplies the action bar navigation list with two kinds of rows: a collapsed row showing a module
 * name, with the profile name as subtitle on the first entry, and a drop-down row pairing each
 * module name with one of four icons. The light-theme flag is read once in the constructor, which
 * in that theme also builds four tinted icon bitmaps and keeps them in fields. Each drop-down row
 * later gets the bitmap for its position through drawNavigationItemCanvas, so those bitmaps must
 * exist before any drop-down row is built. Every row is inflated fresh, and convertView is never
 * reused.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.util.UIUtils;

/**
 * Custom Array adapter to render the layout for action bar item list
 *
 */
public class ActionBarArrayAdapter extends ArrayAdapter<String> {
	
	/**
	 * Read from preferences only in the constructor, so a theme change shows only in a newly built
	 * adapter.
	 */
	private boolean isLightThemeSelected = false;

	Context mContext;
	String[] modulesName;
	/**
	 * Drop-down icons are looked up by position, so with four entries only positions 0 to 3 have
	 * an icon.
	 */
	int[] actionIcons;
	/**
	 * Tinted copies of the four module icons, built only in the light theme and null otherwise;
	 * drawNavigationItemCanvas picks one of them by position.
	 */
	private Bitmap resultFilesNavigationItemBitmap, resultVaultNavigationItemBitmap,
	 resultProfilesNavigationItemBitmap, resultSettingsNavigationItemBitmap;
	/**
	 * Paint from UIUtils.getCustomPaint for the light text color, applied to all four tinted
	 * bitmaps.
	 */
	private Paint navigationItemPaintObject;
	String profileName;
	/**
	 * To keep light theme background color for navigation item icon images
	 */
	private String mNavigationItmIconRGBColor = "";

	private LayoutInflater inflater;
	private MTCPreferences preferences;

	public ActionBarArrayAdapter(Context ctx, int resource, String[] items,
			String profileName) {
		super(ctx, resource, items);
		this.mContext = ctx;
		this.modulesName = items;
		this.profileName = profileName;
		this.actionIcons = new int[] { R.drawable.ic_files,
				R.drawable.ic_vault, R.drawable.ic_profiles,
				R.drawable.ic_settings };
		preferences = MTCPreferences.getInstance(ctx);
		isLightThemeSelected = preferences
				.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup row is inflated without a parent only to borrow its icon view, whose pivot
		// point sets where each icon crop starts; this view is never shown.
		View v = inflater
				.inflate(R.layout.action_bar_popup_items, null);
		ImageView prIcon = (ImageView) v.findViewById(R.id.iv_profile_icon);
		if (isLightThemeSelected) {

			drawLightNavigationItemIcon(
					prIcon,
					R.drawable.ic_files,
					R.drawable.ic_vault, 
					R.drawable.ic_profiles,
					R.drawable.ic_settings
					);

		}
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getDropDownCustomeView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Renders the collapsed row; convertView is ignored, so each call inflates a new layout and
	 * the subtitle keeps its layout default for every position but 0.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.action_bar_list_navigation, parent,
				false);
		TextView modulNameTxt = (TextView) v.findViewById(R.id.tv_select_module);
		TextView modulNMatxt = (TextView) v.findViewById(R.id.tv_subtitle_profile);
		// In the light theme both title and subtitle take the light file text color, parsed from
		// the string form of the color resource.
		if (isLightThemeSelected) {
			modulNameTxt
					.setTextColor(Color
							.parseColor(mContext.getResources().getString(R.color.settings_light_file_text_color)));
			modulNMatxt
			.setTextColor(Color
					.parseColor(mContext.getResources().getString(R.color.settings_light_file_text_color)));
			
		}
		// The profile name fills the subtitle of position 0 on every render.
		if (position == 0 && this.profileName != null) {
			modulNMatxt.setText(this.profileName);
		}
		modulNameTxt.setText(modulesName[position]);

		return v;
	}

	/**
	 * Renders a drop-down row: the background follows the theme, and the title and icon come from
	 * the names array and actionIcons at the same position.
	 */
	public View getDropDownCustomeView(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater
				.inflate(R.layout.action_bar_popup_items, parent, false);
		TextView modulNameTxt = (TextView) v.findViewById(R.id.tv_select_module);
		ImageView prIcon = (ImageView) v.findViewById(R.id.iv_profile_icon);
		if (isLightThemeSelected) {
			v.setBackgroundColor(Color
					.parseColor(mContext.getString(R.color.actionbar_popup_bg_light)));
			
			

			modulNameTxt
			.setTextColor(Color
					.parseColor(mContext.getResources().getString(R.color.settings_light_file_text_color)));
			
			// In the light theme the tinted bitmap becomes the image and is drawn over the plain
			// icon, which is still set as the background below.
			drawNavigationItemCanvas(prIcon,
					position);

		}
		else {
			v.setBackgroundColor(Color
					.parseColor(mContext.getString(R.color.actionbar_popup_bg)));
		}
		modulNameTxt.setText(modulesName[position]);
		
			// Runs in both themes; a position past 3 is outside actionIcons and throws
			// ArrayIndexOutOfBoundsException.
			prIcon.setBackgroundResource(actionIcons[position]);
		return v;
	}

	/**
	 * To set the 4 navigation item icon images in navigation menu
	 * drawer"light theme".
	 *
	 */
	public void drawLightNavigationItemIcon(
			View prDarkIcon,
			int resFileNavigationItemIconResourceId,
			int resVaultNavigationItemIconResourceId,
			int resProfilesNavigationItemIconResourceId,
			int resSettingsNavigationItemIconResourceId) {
		// Decodes the four icon resources, crops each one from the icon view's pivot point, then
		// repaints each crop with the light-color paint and stores the results in the four result
		// fields.
		this.mNavigationItmIconRGBColor = mContext.getResources().getString(R.color.settings_light_file_text_color);
		Bitmap sourceFilesNavigationItemBitmap = BitmapFactory.decodeResource(
				mContext.getResources(),resFileNavigationItemIconResourceId);
		Bitmap sourceVaultNavigationItemBitmap = BitmapFactory.decodeResource(
				mContext.getResources(),
				resVaultNavigationItemIconResourceId);
		Bitmap sourceProfilesNavigationItemBitmap = BitmapFactory
				.decodeResource(mContext.getResources(),
						resProfilesNavigationItemIconResourceId);
		Bitmap sourceSettingsNavigationItemBitmap = BitmapFactory
				.decodeResource(mContext.getResources(),
						resSettingsNavigationItemIconResourceId);
		// Crop offsets come from the view's pivot; each crop passes the full source width and 99%
		// of its height, so a 48x48 icon yields a 48x47 bitmap because (int)(48 * .99) is 47.
		int offsetX1 = (int) prDarkIcon.getPivotX();
		int offsetY1 = (int) prDarkIcon.getPivotY();

		// for Files Module
		this.resultFilesNavigationItemBitmap = Bitmap.createBitmap(
				sourceFilesNavigationItemBitmap, offsetX1, offsetY1,
				sourceFilesNavigationItemBitmap.getWidth(),
				(int) (sourceFilesNavigationItemBitmap.getHeight() * .99));

		// for Vault Module
		int offsetX2 = (int) prDarkIcon.getPivotX();
		int offsetY2 = (int) prDarkIcon.getPivotY();
		this.resultVaultNavigationItemBitmap = Bitmap.createBitmap(
				sourceVaultNavigationItemBitmap, offsetX2, offsetY2,
				sourceVaultNavigationItemBitmap.getWidth(),
				(int) (sourceVaultNavigationItemBitmap.getHeight() * .99));

		// for Profile Module
		int offsetX3 = (int) prDarkIcon.getPivotX();
		int offsetY3 = (int) prDarkIcon.getPivotY();
		this.resultProfilesNavigationItemBitmap = Bitmap.createBitmap(
				sourceProfilesNavigationItemBitmap, offsetX3, offsetY3,
				sourceProfilesNavigationItemBitmap.getWidth(),
				(int) (sourceProfilesNavigationItemBitmap.getHeight() * .99));

		// for Settings Module
		int offsetX4 = (int) prDarkIcon.getPivotX();
		int offsetY4 = (int) prDarkIcon.getPivotY();
		this.resultSettingsNavigationItemBitmap = Bitmap.createBitmap(
				sourceSettingsNavigationItemBitmap, offsetX4, offsetY4,
				sourceSettingsNavigationItemBitmap.getWidth(),
				(int) (sourceSettingsNavigationItemBitmap.getHeight() * .99));

		navigationItemPaintObject = UIUtils
				.getCustomPaint(mNavigationItmIconRGBColor);

		// Each pass wraps each result bitmap in a Canvas and draws the bitmap onto itself with the
		// paint, so every icon gets three passes of that paint over its own pixels.
		for (int i = 0; i < 3; i++) {

			/*
			 * Draw icon for Files
			 */
			Canvas navigationItemIconCanvas = new Canvas(
					resultFilesNavigationItemBitmap);
			navigationItemIconCanvas.drawBitmap(resultFilesNavigationItemBitmap,
					0, 0, navigationItemPaintObject);
			/*
			 * Draw icon for Vault
			 */
			Canvas navigationItemIconCanvas1 = new Canvas(
					resultVaultNavigationItemBitmap);
			navigationItemIconCanvas1.drawBitmap(resultVaultNavigationItemBitmap, 0,
					0, navigationItemPaintObject);

			/*
			 * Draw icon for Profiles
			 */
			Canvas navigationItemIconCanvas3 = new Canvas(
					resultProfilesNavigationItemBitmap);
			navigationItemIconCanvas3.drawBitmap(
					resultProfilesNavigationItemBitmap, 0, 0,
					navigationItemPaintObject);

			/*
			 * Draw icon for Settings
			 */
			Canvas navigationItemIconCanvas4 = new Canvas(
					resultSettingsNavigationItemBitmap);
			navigationItemIconCanvas4.drawBitmap(
					resultSettingsNavigationItemBitmap, 0, 0,
					navigationItemPaintObject);

		}

	}
	
	/**
	 * Sets the tinted bitmap for positions 0 to 3 as the icon image at 70% opacity, and any other
	 * position leaves the view unchanged. The bitmaps are null unless the light theme was active
	 * in the constructor, so only the light branch calls this.
	 */
	public void drawNavigationItemCanvas(
			ImageView pressedNavigationItemIcon,
			int selectedItem) {
		switch (selectedItem) {
		case 0:
			pressedNavigationItemIcon
					.setImageBitmap(resultFilesNavigationItemBitmap);
			pressedNavigationItemIcon
			.setAlpha(0.7f);			
			break;
		case 1:
			pressedNavigationItemIcon
					.setImageBitmap(resultVaultNavigationItemBitmap);
			pressedNavigationItemIcon
			.setAlpha(0.7f);
			break;
		case 2:
			pressedNavigationItemIcon
					.setImageBitmap(resultProfilesNavigationItemBitmap);
			pressedNavigationItemIcon
			.setAlpha(0.7f);
			break;
		case 3:
			pressedNavigationItemIcon
					.setImageBitmap(resultSettingsNavigationItemBitmap);
			pressedNavigationItemIcon
			.setAlpha(0.7f);
			break;
		default:
			break;
		}
	}

}
