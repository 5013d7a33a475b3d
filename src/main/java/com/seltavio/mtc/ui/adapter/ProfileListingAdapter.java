/*
 * Lists profiles, each row showing the profile name, its stored icon or a default one, and an edit
 * icon that opens the profile settings screen for that profile. initThemeChanges reads the
 * light-theme preference and, in that theme, builds a base bitmap and paint for the default and
 * edit icons. It runs in the constructor and again at the start of every getView, so a theme
 * change shows on the next row bound. setProfileIcon and setProfileEditIcon turn those bases into
 * the images shown, so they are called only in the light branch.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * List all the available profile in a list view, along with helper data
 */
public class ProfileListingAdapter extends BaseAdapter {

	private List<Profile> profiles = new ArrayList<Profile>();
	private final Context ctx;

	private final LayoutInflater inflater;

	private ViewHolder holder;

	/**
	 * Layout resource used for every inflated row.
	 */
	private final int row;

	/*
	 * variables to hold the values of icons and icon paints to set the light
	 * icons
	 */
	private boolean isLightThemeSelected;
	private Bitmap profileIconBitmap, profileEditIconBitmap;
	private Paint profileIconPaintObject, profileEditIconPaintObject;
	private ArrayList<Object> bitmapPaintProfileIcon, bitmapPaintEditIcon;

	class ViewHolder {
		public int position;
		public TextView tvprofilename;
		private ImageView ivprofileIcon;
		private ImageView ivedit;
		RelativeLayout rlrow;
	}

	/*
	 * set the profile list data,context and resource refernce.
	 */
	public ProfileListingAdapter(final Context context, int rowId,
			List<Profile> profiles) {
		this.ctx = context;
		this.profiles = profiles;
		this.row = rowId;
		this.inflater = LayoutInflater.from(context);
		// Must be set before initThemeChanges, which reads the theme preference through it.
		preferences = MTCPreferences.getInstance(ctx);
		initThemeChanges();
	}
	private MTCPreferences preferences;
	/**
	 * Inflates a profile row without a parent only to pass its two icon views to
	 * UIUtils.drawLightIcon; the row itself is never shown.
	 */
	private void initThemeChanges(){
		View v = inflater.inflate(R.layout.profile_list_items, null);
		ImageView prIcon = (ImageView) v.findViewById(R.id.iv_profile_icon);
		ImageView prEditIcon = (ImageView) v.findViewById(R.id.iv_profile_edit);
		isLightThemeSelected = preferences
				.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		
		bitmapPaintProfileIcon = new ArrayList<Object>();
		bitmapPaintEditIcon = new ArrayList<Object>();
		
		if (isLightThemeSelected) {	
			// Index 0 is read as the bitmap and index 1 as its paint, so both casts depend on
			// drawLightIcon returning them in that order.
			bitmapPaintProfileIcon.addAll(UIUtils.drawLightIcon(prIcon, ctx.getString(R.color.settings_more_action_icon_background), ctx, R.drawable.ic_profile));
			profileIconBitmap = (Bitmap) bitmapPaintProfileIcon.get(0);
			profileIconPaintObject = (Paint) bitmapPaintProfileIcon.get(1);
			
			bitmapPaintEditIcon.addAll(UIUtils.drawLightIcon(prEditIcon, ctx.getString(R.color.settings_more_action_icon_background), ctx, R.drawable.ic_profile_edit_new));
			profileEditIconBitmap = (Bitmap) bitmapPaintEditIcon.get(0);
			profileEditIconPaintObject = (Paint) bitmapPaintEditIcon.get(1);
		}
	}
	/*
	 * return the profile list
	 */
	public List<Profile> getProfile() {
		return profiles;
	}

	/*
	 * set the profile list data
	 */
	public void setprofile(List<Profile> profiles) {
		this.profiles = profiles;
	}

	@Override
	public int getCount() {
		return (profiles != null && !profiles.isEmpty()) ? profiles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return profiles.get(position);
	}

	@Override
	public long getItemId(int rowId) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rebuilt for each row, so the theme flag and light bitmaps follow the preference at bind
		// time.
		initThemeChanges();
		if (convertView == null) {
			convertView = inflater.inflate(row, null);
			holder = new ViewHolder();
			holder.tvprofilename = (TextView) convertView
					.findViewById(R.id.tv_profile_name);
			holder.ivprofileIcon = (ImageView) convertView
					.findViewById(R.id.iv_profile_icon);
			holder.ivedit = (ImageView) convertView
					.findViewById(R.id.iv_profile_edit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvprofilename.setText(this.profiles.get(position)
				.getProfileName().toString());
		// A stored icon is decoded from its bytes and set as the background, with the image
		// cleared so a light-theme default left on a recycled row does not cover it.
		if(profiles.get(position).getIcon()!=null){
			byte[] byteArray =profiles.get(position).getIcon();
			Bitmap bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(ctx.getResources(), bm);
			holder.ivprofileIcon.setImageDrawable(null);
			holder.ivprofileIcon.setBackgroundDrawable(bitmapDrawable);
		}else{
			// Without a stored icon, the light theme clears the background and shows the tinted
			// default as the image, while the dark theme uses the plain drawable as the
			// background.
			if (isLightThemeSelected) {
				holder.ivprofileIcon.setBackgroundDrawable(null);
				setProfileIcon(holder.ivprofileIcon);
			} else {
				holder.ivprofileIcon
						.setBackgroundDrawable(ctx.getResources().getDrawable(
								R.drawable.ic_profile));
			}
		}
		
		if (isLightThemeSelected) {	
			setProfileEditIcon(holder.ivedit);
			// The color comes from a preference string, which must parse as a color, or parseColor
			// throws IllegalArgumentException.
			holder.tvprofilename.setTextColor(Color.parseColor(preferences.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR")));
			holder.tvprofilename.setAlpha(0.7f);
		}
		// A new listener is set on each bind, so a recycled row edits the profile at its current
		// position.
		holder.ivedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settingIntent = new Intent(ProfileListingAdapter.this.ctx, ProfileSettingsActivity.class);
				Profile editProfile = ProfileListingAdapter.this.profiles.get(position);
				settingIntent.putExtra("MODE", "EDIT_PROFILE");
				// The profile travels as an intent extra, so Profile must be Serializable or
				// Parcelable for putExtra to accept it.
				settingIntent.putExtra("EDIT_PROFILE", editProfile);
				settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEW_TASK lets startActivity work when ctx is not an Activity context.
				settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(settingIntent);
			}
		});
		
		return convertView;
	}
	/**
	 * Each pass copies profileIconBitmap into a new mutable ARGB_8888 bitmap, since a Canvas can
	 * draw only into a mutable one, and paints that copy onto itself; the shared base is never
	 * changed, and the view shows the last pass's copy.
	 */
	public void setProfileIcon(ImageView prIcon){
		Bitmap finalProfileIconBitmap = null;
		for (int i = 0; i < 3; i++) {
			finalProfileIconBitmap = Bitmap.createBitmap(profileIconBitmap)
					.copy(Bitmap.Config.ARGB_8888, true);

			Canvas profileIconCanvas = new Canvas(finalProfileIconBitmap);
			profileIconCanvas.drawBitmap(finalProfileIconBitmap, 0, 0,
					profileIconPaintObject);

		}
		prIcon.setImageBitmap(finalProfileIconBitmap);
	}
	/**
	 * Uses the same scheme as setProfileIcon with two passes, then shows the edit icon at 70%
	 * opacity.
	 */
	public void setProfileEditIcon(ImageView prEditIcon){
		Bitmap finalProfileEditIconBitmap = null;
		
		for (int i = 0; i < 2; i++) {
			finalProfileEditIconBitmap = Bitmap.createBitmap(profileEditIconBitmap)
					.copy(Bitmap.Config.ARGB_8888, true);

			Canvas profileEditIconCanvas = new Canvas(finalProfileEditIconBitmap);
			profileEditIconCanvas.drawBitmap(finalProfileEditIconBitmap, 0, 0,
					profileEditIconPaintObject);

		}
		prEditIcon.setImageBitmap(finalProfileEditIconBitmap);
		prEditIcon.setAlpha(0.7f);
	}
	
	

}
