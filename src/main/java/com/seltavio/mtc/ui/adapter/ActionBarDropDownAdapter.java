/*
 * Builds drop-down rows for the action bar from the actions string array, pairing each name with
 * one of four module icons by position and placing a profile drawable behind every icon.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.mtc.R;

/*
 * Custom Dropdown for action bar
 */
public class ActionBarDropDownAdapter extends BaseAdapter {

	Context mContext;
	String[] actionNames;
	int[] actionIcons;

	LayoutInflater inflator;

	public ActionBarDropDownAdapter(Context ctx) {

		this.mContext = ctx;
		this.actionNames = ctx.getResources().getStringArray(
				R.array.actions);
		// Icons match names by position, so getView throws for any action name past the fourth.
		this.actionIcons = new int[] { R.drawable.ic_files,
				R.drawable.ic_vault, R.drawable.ic_profiles,
				R.drawable.ic_settings };
		// Reading index 1 here needs at least two action names, or construction throws.
		Log.d("TabListAdapter", "TabListAdapter " + actionNames[1]);
	}

	@Override
	public int getCount() {
		return actionNames.length;
	}

	@Override
	public long getItemId(int rowId) {
		return rowId;
	}

	@Override
	public Object getItem(int position) {
		Log.d("TabListAdapter", "TabListAdapter " + actionNames[position]);
		return actionNames[position];

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated afresh on every call with no parent, and convertView is ignored.
		View row = inflator.inflate(R.layout.tab_list_items, null);
		TextView tabName = (TextView) row.findViewById(R.id.tv_tab_name);
		tabName.setText(actionNames[position]);
		Log.d("TabListAdapter", "TabListAdapter " + actionNames[position]);
		ImageView tabIcon = (ImageView) row.findViewById(R.id.iv_tab_icon);
		tabIcon.setImageResource(actionIcons[position]);
		tabIcon.setBackgroundResource(R.drawable.ic_profile);
		return row;
	}

}
