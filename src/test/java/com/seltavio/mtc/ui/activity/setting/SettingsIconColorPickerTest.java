/*
 * Tests the colour picker opened from settings: a ListView of 17 rows, each with a hex field and
 * an apply button, whose codes the save button writes to preferences. row scrolls a position onto
 * the screen and finds it by the tag of its EditText, field finds that EditText, and type taps and
 * fills it as a user would. The tests check that the preview and icon bitmaps change on apply,
 * what is saved and how the light theme then draws it. They also check that a bad code is reported
 * while the valid codes are still stored.
 */
package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.SettingsCustomizeUIAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsIconColorPickerTest extends SettingsTestCase {

	private static SettingsIconColorPickerActivity openPicker() throws Exception {
		MainNavigationActivity nav = openSettings();
		nav.findViewById(R.id.textview_settings_custom_color_code).performClick();
		return startNext(SettingsIconColorPickerActivity.class);
	}

	/** The row on screen for a position, scrolled to. */
	private static View row(ListView list, int position) {
		// Idling lets the list lay out after setSelection; children are recycled views, so the
		// child index is not the adapter position and the field's tag is matched instead.
		list.setSelection(position);
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (Integer.valueOf(position).equals(field(child).getTag())) {
				return child;
			}
		}
		throw new AssertionError("row " + position + " not on screen");
	}

	/** The row's hex field (the adapter gives it the row's position as its id). */
	private static EditText field(View row) {
		ViewGroup group = (ViewGroup) row;
		for (int i = 0; i < group.getChildCount(); i++) {
			// Only the first EditText among the row's direct children is taken; a row without one
			// fails the test.
			if (group.getChildAt(i) instanceof EditText) {
				return (EditText) group.getChildAt(i);
			}
		}
		throw new AssertionError("no hex field");
	}

	/** Taps the row's field and types a code, as a user does. */
	private static View type(ListView list, int position, String code) {
		View row = row(list, position);
		EditText field = field(row);
		// The tap comes before setText, as it would for a user.
		field.performClick();
		field.setText(code);
		return row;
	}

	private static int colour(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void savedColoursAreStoredAndUsedByTheLists() throws Exception {
		storeProfile("Home", "secret");
		SettingsIconColorPickerActivity picker = openPicker();
		ListView list = (ListView) picker.findViewById(R.id.lv_file_icons);
		assertEquals(17, list.getAdapter().getCount());
		SettingsCustomizeUIAdapter adapter = (SettingsCustomizeUIAdapter) list.getAdapter();

		View background = type(list, 0, "#102030");
		background.findViewById(R.id.btn_apply_hex_code).performClick();
		View preview = background.findViewById(R.id.v_file_list_bg_color);
		// Applying row 0 recolours its preview GradientDrawable straight away, before any save.
		assertEquals(Color.parseColor("#102030"), ((GradientDrawable) preview.getBackground()).getColor().getDefaultColor());

		// Row 8 is saved as SETTING_PDF_FILE_ICON_COLOR; applying a code puts a new bitmap object
		// at index 8 of the adapter's list.
		Bitmap pdfIcon = adapter.getListDrawables().get(8);
		type(list, 8, "#00FF00").findViewById(R.id.btn_apply_hex_code).performClick();
		idle();
		assertNotSame(pdfIcon, adapter.getListDrawables().get(8));

		picker.findViewById(R.id.btn_save_hex_codes).performClick();
		// A successful save shows a toast and finishes the picker; codes are stored as typed, with
		// the leading #.
		assertEquals("The colours were saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
		assertEquals("#102030", preferences().getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND"));
		assertEquals("#00FF00", preferences().getString("SETTING_PDF_FILE_ICON_COLOR"));

		// The lists take the saved background in the light theme.
		preferences().addOrUpdateBoolean("SETTINGS_ENABLE_LIGHT_THEME", true);
		// With a profile stored, launchApp opens MainNavigationActivity, whose profile listing
		// background must be a plain ColorDrawable in the saved colour.
		MainNavigationActivity nav = (MainNavigationActivity) launchApp();
		assertEquals(Color.parseColor("#102030"), colour(nav.findViewById(R.id.profile_listing_color_bg)));
	}

	@Test
	public void badCodeIsRefusedAndTheOthersAreSaved() throws Exception {
		storeProfile("Home", "secret");
		SettingsIconColorPickerActivity picker = openPicker();
		ListView list = (ListView) picker.findViewById(R.id.lv_file_icons);
		String folder = preferences().getString("SETTINGS_LIGHT_FOLDER_RGB_VALUE");
		// Row 3 gets only five hex digits and row 0 a non-hex letter, so both are bad; row 16 gets
		// a valid code.
		type(list, 3, "#12345");
		type(list, 16, "#ABCDEF");
		type(list, 0, "#12345G").findViewById(R.id.btn_apply_hex_code).performClick();
		idle();
		// The save reports the bad codes in a toast and still stores the valid one: the folder
		// colour keeps its old value, while row 16 is written to
		// SETTING_PRESENTATION_FILE_ICON_COLOR.
		picker.findViewById(R.id.btn_save_hex_codes).performClick();
		assertEquals("Enter valid colour codes, for example #FF8800.", ShadowToast.getTextOfLatestToast());
		assertEquals(folder, preferences().getString("SETTINGS_LIGHT_FOLDER_RGB_VALUE"));
		assertEquals("#ABCDEF", preferences().getString("SETTING_PRESENTATION_FILE_ICON_COLOR"));
	}
}
