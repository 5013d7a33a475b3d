/*
 * Lists logging sessions, one row per LoggingSession with its profile name and formatted start
 * date. The text color is read once in the constructor from the light or dark theme preference,
 * and each bound row gets that color along with a background that alternates by position.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.util.DateUtil;

import java.util.List;

public class SettingsLogsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LoggingSession> mSettingLogsList;
    private LayoutInflater mLayoutInflater;
    private ViewHolder viewHolder;
    private MTCPreferences preferences;
    /**
     * Hex color chosen once in the constructor, so a later theme change is not seen by this
     * adapter.
     */
    private String mTextColor = "";

    public SettingsLogsListAdapter(Context context,
                                   List<LoggingSession> settingLogsList) {
        this.mContext = context;
        // Keeps the caller's list by reference, so getCount and getView read it directly.
        this.mSettingLogsList = settingLogsList;
        this.mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        preferences = MTCPreferences.getInstance(mContext);

        if (preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME")) {
            mTextColor = preferences
                    .getString("SETTINGS_LIGHT_FILE_TEXT_COLOR");
        } else {
            mTextColor = preferences
                    .getString("SETTINGS_DARK_FILE_TEXT_COLOR");
        }
    }

    @Override
    public int getCount() {
        return mSettingLogsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the session.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.settings_screen_logs_row_item, null);

            viewHolder = new ViewHolder();
            viewHolder.rowItemSessionName = (TextView) convertView
                    .findViewById(R.id.settings_tv_session);
            viewHolder.rowItemDateLogStarted = (TextView) convertView
                    .findViewById(R.id.settings_tv_date_log_started);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Odd rows get the stripe color resource and even rows are made transparent; both branches
        // are needed so a recycled view does not keep the other background. For example, position
        // 3 is striped and position 4 is transparent.
        if (position % 2 == 1) {
            convertView
                    .setBackgroundResource(R.color.settings_logs_row_item_bg);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Must run after viewHolder is set for this row, because setTextColor reads the shared
        // field.
        setTextColor();
        LoggingSession log = mSettingLogsList.get(position);
        viewHolder.rowItemSessionName.setText(log.getProfileName());
        viewHolder.rowItemDateLogStarted.setText(DateUtil.convertDateToString(log.getStartDate()));

        return convertView;
    }

    private void setTextColor() {
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // color.
        viewHolder.rowItemSessionName.setTextColor(Color.parseColor(mTextColor));
        viewHolder.rowItemDateLogStarted
                .setTextColor(Color.parseColor(mTextColor));

    }

    class ViewHolder {
        TextView rowItemSessionName;
        TextView rowItemDateLogStarted;
    }
}
