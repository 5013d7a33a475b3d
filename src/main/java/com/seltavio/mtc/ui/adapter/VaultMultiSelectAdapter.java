/*
 * Shows vault files in a list with a checkbox per row, each row also showing a type icon, the file
 * name, and the modified date with a readable size. Selection lives in the static
 * VaultHomeScreen.mMultiSelectVaultList, which is shared outside this adapter. A checkbox click
 * adds or removes the row's item, and every bind sets the checkbox from whether that list contains
 * the item. The adapter keeps the caller's list without copying it, so changes to that list show
 * after the next rebind.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryResourceManager;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.framework.util.DateUtil;
import com.seltavio.mtc.framework.util.MimeTypes;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;

import java.util.ArrayList;
import java.util.List;

public class VaultMultiSelectAdapter extends BaseAdapter {

    private List<VaultListItem> mVaultList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ViewHolder viewHolder;

    public VaultMultiSelectAdapter(List<VaultListItem> vaultList,
                                   Context context) {
        // Keeps a reference to the caller's list; positions index it directly.
        this.mVaultList = vaultList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mVaultList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with false gives the row the parent's layout parameters without
            // attaching it; the list view attaches the row itself.
            convertView = mLayoutInflater.inflate(R.layout.vault_files_multiselct_row, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.vaultMultiFileIcon = (ImageView) convertView
                    .findViewById(R.id.iv_vault_file_icon);
            viewHolder.vaultMultiCheckBox = (CheckBox) convertView
                    .findViewById(R.id.cb_vault_file_selector);
            viewHolder.vaultMultiFileName = (TextView) convertView
                    .findViewById(R.id.tv_vault_multi_file_name);
            viewHolder.vaultMultiFileDateModified = (TextView) convertView
                    .findViewById(R.id.tv_vault_file_modified);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag is reset on each bind so a recycled checkbox's click handler reads the row it
        // now shows.
        viewHolder.vaultMultiCheckBox.setTag(position);

        setIcon(viewHolder.vaultMultiFileIcon, mVaultList.get(position)
                .getFileExt());
        viewHolder.vaultMultiFileName.setText(mVaultList.get(position)
                .getFileName());
        // Text is the modified label followed by the date, a comma and the readable size.
        viewHolder.vaultMultiFileDateModified.setText(mContext
                .getString(R.string.adapter_modified)
                        + DateUtil.convertDateToString(mVaultList.get(position)
                        .getModifiedAt())
                        + ", "
                        + FileHelper.getReadableFileSize(mVaultList.get(position)
                        .getFileSize()));

        // Toggles membership, then rebinds so the checkbox is redrawn from the list. A null list
        // is replaced with a new empty one first, as VaultMultiSelectActivity.onCreate does.
        viewHolder.vaultMultiCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shadows the getView parameter, so the handler takes the row from the checkbox
                // tag.
                int position = (Integer) v.getTag();
                if (VaultHomeScreen.mMultiSelectVaultList == null) {
                    VaultHomeScreen.mMultiSelectVaultList = new ArrayList<VaultListItem>();
                }
                // contains and remove use VaultListItem's equals, so an equal item already in the
                // list counts as selected.
                if (VaultHomeScreen.mMultiSelectVaultList.contains(mVaultList
                        .get(position))) {
                    VaultHomeScreen.mMultiSelectVaultList.remove(mVaultList
                            .get(position));
                } else {
                    VaultHomeScreen.mMultiSelectVaultList.add(mVaultList
                            .get(position));
                }
                notifyDataSetChanged();
            }
        });

        // The checked state is set on every bind because a recycled checkbox would otherwise keep
        // the previous row's state; with no selection list yet, nothing is checked.
        if (VaultHomeScreen.mMultiSelectVaultList != null) {
            viewHolder.vaultMultiCheckBox
                    .setChecked(VaultHomeScreen.mMultiSelectVaultList
                            .contains(mVaultList.get(position)));
        } else {
            viewHolder.vaultMultiCheckBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * The parameter holds the file extension from getFileExt, which is mapped to a MIME type to
     * pick the icon; loadCache runs on each call before the lookup.
     */
    private void setIcon(ImageView imageView, String mimeType) {
        DirectoryResourceManager.loadCache(mContext);
        imageView.setImageDrawable(DirectoryResourceManager.getIcon(MimeTypes
                .getMimeType(mimeType)));
    }

    class ViewHolder {
        CheckBox vaultMultiCheckBox;
        ImageView vaultMultiFileIcon;
        TextView vaultMultiFileName;
        TextView vaultMultiFileDateModified;
    }
}
