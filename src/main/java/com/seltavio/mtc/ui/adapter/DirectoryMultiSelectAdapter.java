/*
 * Shows a directory listing in which files can be checked and folders cannot. The selection is a
 * set of row positions, filled by checkbox clicks or by selectAll and read back through
 * getSelectionSet. Each getView call binds its row through the ViewHolder stored in the shared
 * holder field, and setChechBoxStatus then uses that field, so binding must go through getView.
 * The static checkAll flag records whether selectAll was the last selection step, and any checkbox
 * click clears it.
 */
package com.seltavio.mtc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryResourceManager;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.framework.util.DateUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * @class DirectoryMultiSelectAdapter
 * @description This is a multi-select adapter for file browser. It consumes the
 *              data (list of directory structure) and display into list. It
 *              shows different in folder and file. Folder should be
 *              differentiate with icons and also with no of items insides the
 *              folders. For file, it shows resepective icons based on file
 *              type, file name, modified date, size and a selection check box
 */
public class DirectoryMultiSelectAdapter extends BaseAdapter {

	private List<DirectoryListItem> items = new LinkedList<DirectoryListItem>();
	private final Context ctx;
	private final LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Holds positions into items rather than the items themselves, so it no longer matches after
	 * the list is replaced or reordered, until clearAll is called.
	 */
	private Set<Integer> selectionSet = new HashSet<Integer>();
	/**
	 * Static, so every adapter instance reads and writes the same flag.
	 */
	public static boolean checkAll = false;


	

	class ViewHolder {
		public TextView tvFileName;
		public TextView tvFileModified;
		@SuppressWarnings("unused")
		public TextView tvFileCreated;
		private ImageView ivFileIcon;
		private CheckBox cbSelect;

	}

	/**
	 * Create a holder with directory items and context
	 * 
	 * @param context
	 * @param items
	 *            list of items
	 */

	public DirectoryMultiSelectAdapter(final Context context, List<DirectoryListItem> items) {
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public List<DirectoryListItem> getItems() {
		return items;
	}

	private void toogleCheck() {
		checkAll = false;
	}

	public Set<Integer> getSelectionSet() {
		return selectionSet;
	}
	
	public boolean getCheckAllStatus(){
		return checkAll;
	}

	public void clearAll() {
		this.selectionSet.clear();
	}
	
	/**
	 * Rebuilds the selection from scratch with only the non-directory positions; for items
	 * [folder, file, file] the set becomes {1, 2}.
	 */
	public void selectAll(){
		checkAll = true;
		if(selectionSet != null && selectionSet.size() > 0 ){
			selectionSet.clear();
		}
		for (int i = 0 ; i < items.size();i++)
		{
			DirectoryListItem item = items.get(i);
			if(!item.isDirectory()){
				this.selectionSet.add(i);
			}
		}
		
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return (items != null && !items.isEmpty()) ? items.size() : 0;
		
	}

	@Override
	public Object getItem(int position) {
	return items.get(position);
	}

	@Override
	public long getItemId(int rowId) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, 
			ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.files_multiselct_row, null);
			holder = new ViewHolder();
			holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
			holder.tvFileModified = (TextView) convertView.findViewById(R.id.tv_file_modified);
			holder.ivFileIcon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
			holder.cbSelect=(CheckBox) convertView.findViewById(R.id.cb_file_selector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// Runs for new and recycled rows alike and overwrites everything a recycled row showed
			// before.
			prepareItem(position, holder);
		return convertView;
	}

	
	private void prepareItem(final int position, ViewHolder holder) {
		DirectoryListItem item = getItems().get(position);
		String name;
		if (!item.isDirectory()) {
		    // Cached files get the regular type icon, and the others get the cloud variant.
		    if (item.isCached()) {
		        setIcon(holder.ivFileIcon, item.getFileType());
		    } else {
		        setCloudIcon(holder.ivFileIcon, item.getFileType());
		    }
			holder.tvFileName.setText(item.getFileName());
			// The subtitle reads as the modified label, the date, then the readable size, joined
			// by a space and a comma.
			holder.tvFileModified.setText(ctx.getString(R.string.adapter_modified) + " " + DateUtil.convertDateToString(item.getModifiedAt()) + ", " + FileHelper.getReadableFileSize(item.getFileSize()));
			holder.cbSelect.setTag(position);
			setChechBoxStatus(holder.cbSelect, true);
			
			holder.cbSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox src = (CheckBox)v;
					// Any manual click ends the select-all state, whether it checks or unchecks
					// the box.
					if(checkAll){
						toogleCheck();
					}
					if(src.isChecked()){
						selectionSet.add(position);
					}
					else{
						selectionSet.remove(position);
					}
				}
			});
		}
		else { // folder
			setIcon(holder.ivFileIcon, item.getFileType());
			holder.tvFileName.setText(item.getFileName());
			name = ctx.getString(R.string.adapter_modified)+ DateUtil.convertDateToString(item.getModifiedAt());
			// The child count is appended only when it is positive, so a folder with 3 children
			// ends in " 3 items" and an empty one shows only the date.
			if (item.getNoOfChild() > 0) {
				name = name + " " + item.getNoOfChild() + " items";
			}
			holder.tvFileModified.setText(name);
			setChechBoxStatus(holder.cbSelect, false);
		}
		
		// Checked state is restored from the set last, since a recycled row may still show another
		// position's check.
		if (selectionSet.contains(position))
			holder.cbSelect.setChecked(true);
		else
			holder.cbSelect.setChecked(false);
	}

	/**
	 * Acts on holder.cbSelect rather than its cbSelect argument, relying on getView having just
	 * pointed holder at the current row; enabled boxes are drawn fully opaque and disabled ones at
	 * 40%, through a zero-length animation kept by setFillAfter.
	 */
	private void setChechBoxStatus(CheckBox cbSelect, boolean status){
		 AlphaAnimation alpha;
		 
		if(status){
			holder.cbSelect.setEnabled(true);
			alpha = new AlphaAnimation(1.0F, 1.0F);
			
		}else{
			holder.cbSelect.setEnabled(false);
			 alpha = new AlphaAnimation(0.4F, 0.4F);
		}
		alpha.setDuration(0); 
		alpha.setFillAfter(true); 
		holder.cbSelect.startAnimation(alpha);
		
	}

	/**
	 * Load the cloud icon for selected file
	 * 
	 * @param imgView
	 * @param image
	 */
	private void setCloudIcon(ImageView imgView, FileHelper.FileExt image) {
		// The resource manager's cache is loaded on every call, before the cloud icon for the file
		// type is fetched.
		DirectoryResourceManager.loadCache(ctx);
		imgView.setImageDrawable(DirectoryResourceManager.getCloudIcon(image));
	}
	

	/**
	 * Load the icon for selected file
	 * 
	 * @param imgView
	 * @param image
	 */
	private void setIcon(ImageView imgView, FileHelper.FileExt image) {
		DirectoryResourceManager.loadCache(ctx);
		imgView.setImageDrawable(DirectoryResourceManager.getIcon(image));
	}
	
	
}
