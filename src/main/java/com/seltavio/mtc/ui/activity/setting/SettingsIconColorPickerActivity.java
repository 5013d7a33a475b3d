/*
 * Lists icon previews in an editable adapter where the user types color codes, then saves those
 * codes to preferences. initUI builds the list from three folder bitmaps followed by the
 * light-theme file icons that UIUtils draws. The save button copies the adapter's color list and
 * checks each code with Color.parseColor. Each entry is stored under the preference key at the
 * same index, one toast reports success or failure, and the screen closes.
 */
package com.seltavio.mtc.ui.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.adapter.SettingsCustomizeUIAdapter;
import com.seltavio.mtc.util.ColorListItem;
import com.seltavio.mtc.util.UIUtils;

import java.util.ArrayList;

/**
 * Class that lists all FileIcons and provide custom setting customizing FileIcon color
 */
public class SettingsIconColorPickerActivity extends MTCActivity implements
		View.OnClickListener {
	
	private SettingsCustomizeUIAdapter iconsListAdapter;
	private ListView lvFileIcons;
	private ImageView ivFileIcon;
	private ArrayList<Bitmap> mData;
	private ActionBar actionBar;
	private MTCPreferences preferences;
	private Button btnSaveHexColor;
	/**
	 * There are 17 keys, matched to the adapter's color list by index: entry i is saved under
	 * preferenceString[i]. The adapter list order must therefore match this array.
	 */
	private String[] preferenceString = { "SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND", "SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND", "SETTINGS_LIGHT_FILE_TEXT_COLOR", "SETTINGS_LIGHT_FOLDER_RGB_VALUE", "SETTING_UNKNOWN_FILE_ICON_COLOR",
										 "SETTING_ARCHIEVE_FILE_ICON_COLOR", "SETTING_DEV_FILE_ICON_COLOR" ,  "SETTING_DOC_FILE_ICON_COLOR",
										 "SETTING_PDF_FILE_ICON_COLOR","SETTING_TEXT_FILE_ICON_COLOR", "SETTING_IMAGE_FILE_ICON_COLOR","SETTING_PROGRAM_FILE_ICON_COLOR", 
										"SETTING_SPREAD_SHEET_FILE_ICON_COLOR","SETTING_VIDEO_FILE_ICON_COLOR","SETTING_WEB_FILE_ICON_COLOR", "SETTING_AUDIO_FILE_ICON_COLOR",
										"SETTING_PRESENTATION_FILE_ICON_COLOR"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.settings_customize_file_icons_view);
		// preferences must be set before any save, which can only happen after initUI wires the
		// button.
		preferences = MTCPreferences.getInstance(this);
		initUI();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar's up arrow behaves the same as the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	@Override
	protected void initUI() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        
        if (actionBar != null)
        {
        	actionBar.setDisplayHomeAsUpEnabled(true);
        	// The title text is wrapped in a font tag so it shows in a dark color.
        	actionBar.setTitle(Html.fromHtml("<font color='#2F3030'>"+getResString(R.string.general_color_picker_title)+" </font>"));
      	  	// The color resource is read as a string and parsed into a color for the toolbar
      	  	// background.
      	  	actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.color.settings_light_action_bar_background))));
        }
		
		lvFileIcons = (ListView) findViewById(R.id.lv_file_icons);
		// ivFileIcon must be looked up before getBitmapList runs, because UIUtils draws the icons
		// using this view.
		ivFileIcon = (ImageView) findViewById(R.id.iv_file_icon_sample);
		btnSaveHexColor = (Button) findViewById(R.id.btn_save_hex_codes);
		btnSaveHexColor.setOnClickListener(this);
		ArrayList<Bitmap> items = new ArrayList<Bitmap>();
		// Three folder entries precede the file icons in the list
		items.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_folder));
		items.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_folder));
		items.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_folder));
		items.addAll(getBitmapList());
		iconsListAdapter = new SettingsCustomizeUIAdapter(this, items);
		lvFileIcons.setAdapter(iconsListAdapter);
		iconsListAdapter.notifyDataSetChanged();
		// Focus is requested right after the adapter is set, so the first editable field can take
		// input.
		iconsListAdapter.requestEditTextFocus();
	}

	/**
	 * This will load the list items for icon color change
	 * 
	 * @return ArrayList of bitmaps
	 */
	private ArrayList<Bitmap> getBitmapList() {
		// mData is replaced on every call rather than appended to.
		mData = new ArrayList<Bitmap>();
		UIUtils uiUtils = new UIUtils();
		mData.addAll(uiUtils.drawLightFileIcon(ivFileIcon, this));
		return mData;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save_hex_codes) {
			saveAllHexColorCodes();
			// The screen closes after saving even when some codes failed; the toast still reports
			// the outcome.
			finish();
		}
	}

	/**
	 * This will save all the color codes in preferences
	 */
	private void saveAllHexColorCodes() {
		// Copies the adapter's list so the loop reads a fixed snapshot.
		ArrayList<ColorListItem> colorCodeList = new ArrayList<ColorListItem>();
		colorCodeList.addAll(iconsListAdapter.getColorCodeList());
		boolean error=false;
		// The loop runs over the key count, not the list size, so a missing list entry throws and
		// counts as an error for that key.
		for(int i=0; i <preferenceString.length ; i++){
			try{
				// A bad code skips only its own key and the rest still save. For example,
				// "#FF0000" parses and is stored, while "#12" throws and sets error.
				checkPreference(colorCodeList.get(i).getCaption());
				preferences.addOrUpdateString(preferenceString[i], colorCodeList.get(i).getCaption());
			}catch(Exception e){
				error =true;
			}			
		}
		if(error){
			Toast.makeText(this, getResString(R.string.save_color_codes_exception_message), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, getResString(R.string.save_color_codes_success_message), Toast.LENGTH_LONG).show();
		}
			
	}

	/**
	 * This checks that the color code can be parsed and throws an exception otherwise
	 * 
	 * @param colorCode
	 * @throws Exception
	 */
	private void checkPreference(String colorCode) throws Exception {
		try {
			// parseColor throws for any format it cannot read, and the exception is passed on to
			// saveAllHexColorCodes.
			Color.parseColor(colorCode);
		} catch (Exception e) {
			throw e;
		}

	}
	
	/**
	 * This will move focus to the next edit text field on the IME Next action
	 */
	private TextView.OnEditorActionListener getGotoNextListener() {
	    // Consumes only IME_ACTION_NEXT and lets the adapter pick the next field to focus; other
	    // actions return false, so the default handling applies.
	    return new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId,
	                                      KeyEvent event) {
	            if (actionId == EditorInfo.IME_ACTION_NEXT) {
	            	iconsListAdapter.requestEditTextFocus();
	                return true;
	            }
	            return false;
	        }
	    };
	}
}
