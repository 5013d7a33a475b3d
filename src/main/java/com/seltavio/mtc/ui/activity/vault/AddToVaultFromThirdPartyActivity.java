package com.seltavio.mtc.ui.activity.vault;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.widget.Toast;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.util.MimeTypes;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.UIUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.IOUtils;

/**
 * Receives a file shared or opened from another app through VIEW, SEND or SEND_MULTIPLE and adds
 * it to the vault. Work runs in a background task behind a progress dialog.
 */
public class AddToVaultFromThirdPartyActivity extends MTCActivity {

	/**
	 * The uri, could be a file uri or a content uri, that will determine which scheme is behind. </p> The uri scheme
	 * may be of type 'File'(e.g. file:///storage..) or 'Content'(e.g. content:// .. ), </p> based on that you have to
	 * act.
	 */
	private Intent intent;
	private Uri data;
	private String action;

	private static final byte SCHEME_CONTENT = 1;
	private static final byte SCHEME_FILE = 2;
	/**
	 * Set while the intent is resolved and read by uploadFileToVault. SCHEME_CONTENT means the
	 * bytes are read from the intent's data uri. SCHEME_FILE means they are read from strFilePath.
	 */
	private byte SCHEME;
	
	String strFilePath = null;
	String strFileName = null;
	/** Set when a file could not be resolved or added; onPostExecute then reports the failure. */
	private boolean isAddFailed = false;

	/** Progress dialog shown while the file is added to the vault */
	private ProgressDialog dialog = null;

	private File cachedFolder=null;
	private File vaultFolder=null;
	private File tempCachedFolder=null;
	private File tempVaultFolder=null;
	
	private MTCPreferences preference;
	private boolean isLightThemeSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preference = MTCPreferences.getInstance(this);
		isLightThemeSelected = preference.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");

		// The theme is applied before initUI so the action bar styling below matches it.
		if (isLightThemeSelected) {
			setTheme(R.style.Theme_MTCAppThemeVaultLight);
		}else{
			setTheme(R.style.Theme_MTCAppThemeVault);
		}

		// Must run before the task starts, because doInBackground reads intent, action and data.
		initUI();

		 class UploadFilesGallery extends AsyncTask<String, Void, Void> {
			 @Override
			 protected Void doInBackground(String... path) {

				strFilePath = path[0];
				if(intent == null || action == null)
					return null;

				// Any other action leaves strFilePath unchanged and nothing is uploaded.
				if (!action.equals(Intent.ACTION_VIEW) && !action.equals(Intent.ACTION_SEND)&& !action.equals(Intent.ACTION_SEND_MULTIPLE))
					return null;
				// A content uri in the intent data. The path comes from the DATA column and falls
				// back to the uri path when the column is missing or empty.
				if (data != null
						&& data.getScheme() != null
						&& data.getScheme().trim().equalsIgnoreCase(
								ContentResolver.SCHEME_CONTENT)) {
					Cursor cursor = getContentResolver().query(data,
							new String[] { MediaStore.MediaColumns.DATA ,MediaStore.MediaColumns.DISPLAY_NAME},
							null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						try {
							int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
							if(column_index >=0) {
								strFilePath = cursor.getString(column_index);
								if (strFilePath == null) {
									strFilePath = data.getPath();
								}
							}else{
								strFilePath = data.getPath();
							}
						} catch (Exception e) {
						}
						try {
							int columnIndex = cursor
									.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
							strFileName = cursor.getString(columnIndex);
						} catch (Exception e) {
						}
						cursor.close();
					}
					// The file path from the content uri is only used for naming and the folder
					// check; the bytes are always read through the uri.
					SCHEME = SCHEME_CONTENT;
				} else if (data != null) {
					// A file uri path is decoded, so "/sdcard/My%20File.txt" becomes "/sdcard/My
					// File.txt".
					String filePath = data.getEncodedPath();
					if (filePath != null) {
						filePath = Uri.decode(filePath);
						strFilePath = filePath;
					}
					SCHEME = SCHEME_FILE;
				} else if (data == null) {
					// With no data, the file arrives as EXTRA_STREAM. A content uri here is turned
					// into a file path, so the bytes are later read from that path.
					if (action.equals(Intent.ACTION_SEND)) {

						Uri fileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
						String scheme = fileUri != null ? fileUri.getScheme() : null;
						if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
							intent.getType();
							strFilePath = queryDataPath(fileUri);
							if (strFilePath == null)
								isAddFailed = true;
							SCHEME = SCHEME_FILE;
						} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
							strFilePath = intent.getClipData().getItemAt(0)
									.getUri().getPath();
							SCHEME = SCHEME_FILE;
						}
					} else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
						// Each shared uri is resolved and uploaded in turn. strFilePath is
						// overwritten each time, so afterwards it holds the last item.
						ArrayList<Uri> fileUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
						for(int i=0;i<fileUri.size();i++){
							Uri uri = fileUri.get(i);
							String scheme = uri.getScheme();
							if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {

								intent.getType();
								strFilePath = queryDataPath(uri);
								if (strFilePath == null)
									isAddFailed = true;
								SCHEME = SCHEME_FILE;
							} else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
								strFilePath = intent.getClipData().getItemAt(i)
										.getUri().getPath();
							}
							uploadFileToVault();
						}
						// Returns here so the upload below does not run the last item a second
						// time.
						return null;
					}
				}
				uploadFileToVault();
				return null;
			 }
			 @Override
			protected void onPostExecute(Void result) {
			 	super.onPostExecute(result);
				//Blur The LightBitmap/////
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Full-size decode of both backgrounds, so the blurred copies are regenerated from
				// the original resolution.
				options.inSampleSize = 1;
				Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_light_background,options);
				UIUtils.saveLightBlurredImage(AddToVaultFromThirdPartyActivity.this, tempBitmap);
				//Blur The DarkBitmap/////
				Bitmap tempBitmap1 = BitmapFactory.decodeResource(getResources(),R.drawable.ic_background,options);
				UIUtils.saveDarkBlurredImage(AddToVaultFromThirdPartyActivity.this,tempBitmap1);
				//close the dialog
				if(dialog != null) {
					dialog.dismiss();
				}
				// The file is only added when it does not come from one of the app's own folders
				if (isAddFailed) {
					finish();
					Toast.makeText(AddToVaultFromThirdPartyActivity.this,
							getApplicationContext().getString(R.string.vault_add_to_vault_fail_msg),
							Toast.LENGTH_SHORT).show();
				} else if (strFilePath != null && !isInsideAppFolder(strFilePath))
				{
					// strFilePath and the app folders are the values left by the background work.
					// For several files, only the last one decides which branch runs.
					Intent i = new Intent(AddToVaultFromThirdPartyActivity.this,
							MainNavigationActivity.class);
					i.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 120);
					startActivity(i);
					finish();
				}else{
					finish();
					Toast.makeText(AddToVaultFromThirdPartyActivity.this,
							getApplicationContext().getString(R.string.addTo_vault_from_third_party_activity_toast_msg),
							Toast.LENGTH_SHORT).show();
				}
			}
			 @Override
			protected void onPreExecute() {
			 	super.onPreExecute();
				dialog = new ProgressDialog(AddToVaultFromThirdPartyActivity.this);
				dialog = ProgressDialog.show(AddToVaultFromThirdPartyActivity.this, "",
						MTCApp.getResString(R.string.addTo_vault_from_third_party_activity_dialog_loading));
			 }
        }
		UploadFilesGallery fileUploadTask = new UploadFilesGallery();
		fileUploadTask.execute(strFilePath);
	}

	/** {@inheritDoc} */
	@Override
	protected void initUI() {
		// These three intent values drive all resolution in the background task.
		intent = getIntent();
		action = intent.getAction();
		data = intent.getData();

		actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (!isLightThemeSelected) {
				actionBar.setTitle(getResString(R.string.general_vault_naviation_title));
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor(getString(R.color.settings_dark_action_bar_background))));
			} else {
				// In the light theme the title is coloured through an HTML font tag so it stays
				// dark on the light bar.
				actionBar.setTitle(Html.fromHtml("<font color='" + "#2F3030" + "'>"
						+ getResString(R.string.general_vault_naviation_title)+" " + "</font>"));
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor(getString(R.color.settings_light_action_bar_background))));
			}
		}
	}

	/**
	 * Builds the {@link DirectoryListItem} object from the passed file path, using the passed custom file name as the
	 * file name of the item.
	 * 
	 * @param filePath
	 *            {@link String}, the file path to retrieve the file item from
	 * @param customFileName
	 *            {@link String}, the file name to use for the item
	 * @param scheme
	 *            the scheme the file was received with; for the content scheme the data is read from the intent's uri
	 * @return {@link DirectoryListItem} the file item as the return/final and result type
	 */
	protected DirectoryListItem prepareDirectoryListItemForAddToVault(final String filePath, String customFileName,
			byte scheme) {
		DirectoryListItem dir = new DirectoryListItem();
		InputStream inputStream = null;

		try {
			// We are not setting the remote path incase of vault file item
			dir.setRemotePath("");

			// update the file name
			dir.setFileName(customFileName);

			// The custom name is used both as the display name and as the identifier. The
			// extension and MIME type below are also derived from it, not from the path.
			dir.setFileIdentifier(customFileName);

			// Keep the last modified date and time which is now
			dir.setModifiedAt(Calendar.getInstance().getTime());

			// Keep the created date and time which is now
			dir.setCreatedAt(Calendar.getInstance().getTime());

			dir.setDirectory(false);

			// Make sure cached variable is set to 'true'
			dir.setCached(true);

			// Set the local path
			dir.setLocalPath(filePath);

			// File extension
			dir.setFileExt(FileHelper.getFileExtension(customFileName));

			// File type
			dir.setFileType(MimeTypes.getMimeType(dir.getFileExt()));

			// For the content scheme, this path is not opened. The stream always comes from the
			// intent's data uri.
			File file = new File(dir.getLocalPath());

			try {
				if (scheme == SCHEME_CONTENT) {
					inputStream = getContentResolver().openInputStream(data);
				} else {
					inputStream = new FileInputStream(file);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// A content stream gives no length up front, so its size is found by reading it fully
			// into memory. Any failure records a size of 0.
			if (scheme == SCHEME_CONTENT) {
				try {
					byte[] bytes = IOUtils.toByteArray(inputStream);
					IOUtils.closeQuietly(inputStream);
					inputStream = new ByteArrayInputStream(bytes);
					dir.setFileSize(bytes.length);
				} catch (Exception e) {
					dir.setFileSize(0L);
				}
			} else
				dir.setFileSize(file.length());

			try {
				dir.setFileCRC(com.seltavio.mtc.util.FileUtils.getFileCRC(inputStream));
			} catch (IOException e) {
				e.printStackTrace();
			}

		} finally {
			// Close the resource
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

		// The item is returned even when the stream could not be opened. The stream is always
		// closed before returning.
		return dir;
	}

	/**
	 * Builds the {@link DirectoryListItem} object from the passed file path, extracting the file name from the file
	 * path.
	 * 
	 * @param filePath
	 *            {@link String}, the file path to retrieve the file item from
	 * @param scheme
	 *            the scheme the file was received with
	 * @return {@link DirectoryListItem} the file item as the return/final and result type
	 */
	protected DirectoryListItem prepareDirectoryListItemForAddToVault(final String filePath, byte scheme) {
		// Get the filename from the file path
		String fileName = FileHelper.getSplitedFileNameFromFilePath(filePath);
		// Used when the sender gave no display name; the last path segment becomes the name.
		return prepareDirectoryListItemForAddToVault(filePath, fileName, scheme);
	}

	/**
	 * Returns an empty string when the query yields no cursor.
	 */
	public static String getAttachmentName(Context context, Uri uri) {
		String filename = "";
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { OpenableColumns.DISPLAY_NAME }, null, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
			filename = cursor.getString(cursor
					.getColumnIndex(OpenableColumns.DISPLAY_NAME));
			cursor.close();
		}
		return filename;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so a path like
	 * "/sdcard/x/../Android/data/..." is compared by its real location. A path that cannot be
	 * resolved counts as inside, so the file is refused.
	 */
	private boolean isInsideAppFolder(String path) {
		String target;
		try {
			target = new File(path).getCanonicalPath();
		} catch (IOException e) {
			return true;
		}
		File[] folders = { cachedFolder, vaultFolder, tempCachedFolder, tempVaultFolder,
				new File(getApplicationInfo().dataDir) };
		for (File folder : folders) {
			// Folders not yet resolved, or unavailable when external storage is missing, are
			// skipped. The app data directory is always checked.
			if (folder == null || !folder.exists()) {
				continue;
			}
			String base;
			try {
				base = folder.getCanonicalPath();
			} catch (IOException e) {
				return true;
			}
			// The separator is appended so that base "/data/app" matches "/data/app/f" but not
			// "/data/app2/f".
			if (target.equals(base) || target.startsWith(base + File.separator)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Returns the file path in the content uri's data column, or null when the provider has no
	 * such column, no row or no cursor.
	 */
	private String queryDataPath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null)
			return null;
		try {
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			return dataIndex >= 0 && cursor.moveToFirst() ? cursor.getString(dataIndex) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Adds the current file to the vault, unless it lies in one of the app's own folders.
	 */
	public void uploadFileToVault()
	{
		try {
			if (strFilePath != null) {

				// The folders are resolved before the check. onPostExecute relies on these fields
				// to repeat the check.
				cachedFolder = getExternalFilesDir("Cache");
				vaultFolder = getExternalFilesDir("Vault");
				tempCachedFolder = getExternalFilesDir("Temp/Cache");
				tempVaultFolder = getExternalFilesDir("Temp/Vault");
				if (!isInsideAppFolder(strFilePath))
				{
					VaultService vaultService = new VaultService(
							AddToVaultFromThirdPartyActivity.this);
					DirectoryListItem item = new DirectoryListItem();
					// strFileName is only filled for a content uri in the intent data; otherwise
					// the name is taken from the path.
					if (strFileName != null) {
						item = prepareDirectoryListItemForAddToVault(strFilePath, strFileName, SCHEME);
					} else {
						item = prepareDirectoryListItemForAddToVault(strFilePath, SCHEME);
					}
					try {
						if (SCHEME == SCHEME_CONTENT) {
							// A fresh stream is opened because the one used while preparing the
							// item has already been closed.
							vaultService.addUpdateContentProviderFileToVault(item,getContentResolver().openInputStream(data),
									this);
						} else {
							vaultService.addUpdateContentProviderFileToVault(item,new FileInputStream(new File(strFilePath)), this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						isAddFailed = true;
					}
				}
			}
		} catch (Exception e) {
			// Failures are logged and marked, so onPostExecute closes the dialog and reports them.
			e.printStackTrace();
			isAddFailed = true;
		}
	}
}
