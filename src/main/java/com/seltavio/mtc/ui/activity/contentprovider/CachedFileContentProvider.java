package com.seltavio.mtc.ui.activity.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves cached files to other apps by name. Only openFile does work; the other operations return
 * 0 or null.
 */
public class CachedFileContentProvider extends ContentProvider {

    private static final String CLASS_NAME = "CachedContentFileProvider";

    private UriMatcher uriMatcher;
    public static final String AUTHORITY = "com.seltavio.mtc.ui.activity.contentprovider.provider";

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "*", 1);
        return (true);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#openFile(android.net.Uri,
     * java.lang.String)
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        Log.v(CLASS_NAME + " - openFile", "Called with uri: '" + uri + "'."
                + uri.getLastPathSegment());

        // Check to see if the URI is in the correct format. (i.e.):
        // content://com.seltavio.mtc.ui.activity.contentprovider.provider/1

        if ((1) == uriMatcher.match(uri)) {
            String fileName = uri.getLastPathSegment();
            // getLastPathSegment returns the decoded segment, so an encoded slash or ".." arrives
            // here as plain text. Rejecting such names keeps the resolved path inside the chosen
            // folder.
            if (!isPlainFileName(fileName)) {
                Log.v(CLASS_NAME + " - openFile", "Unsupported uri: '" + uri + "'.");
                throw new FileNotFoundException("Unsupported uri: "
                        + uri.toString());
            }
            String paths;
            // This reads the profile through the static navigation context, so
            // MainNavigationActivity must have set mNavContext before another app opens a file.
            long profileId = MTCPreferences.getInstance(
                    MainNavigationActivity.mNavContext.getBaseContext())
                    .getLong("PROFILE_ID");
            ProfileService profileService = new ProfileService();

            // Look up the active profile
            profileService.getProfileById(profileId);
            // The flag picks the vault folder or the profile's temp folder. The vault path is
            // joined to the name without a separator, unlike the temp branch.
            if (AppConstants.isVaultFile) {
                paths = MTCPreferences.getInstance(
                        MainNavigationActivity.mNavContext.getBaseContext())
                        .getString("VAULT_FOLDER_PATH")
                        + fileName;
            } else {
                paths = FileHelper.TempDirForProfile.getAbsolutePath()
                        + File.separator + fileName;

            }

            // construct the path to the folder and the filename
            File file = new File(paths);
            // Create a parcel file descriptor on the file.
            return (ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_ONLY));
        }
        // The URI does not match the supported format.
        else {
            Log.v(CLASS_NAME + " - openFile", "Unsupported uri: '" + uri + "'.");
            throw new FileNotFoundException("Unsupported uri: "
                    + uri.toString());
        }
    }

    /**
     * Checks that the given name denotes a single file name without any
     * directory components.
     *
     * @param name the decoded last path segment of the uri
     * @return true if the name refers to an entry directly inside a folder
     */
    private static boolean isPlainFileName(String name) {
        // Null, empty, "." and ".." are refused because each names the folder itself or its parent
        // rather than an entry in it.
        if (name == null || name.length() == 0 || name.equals(".")
                || name.equals("..")) {
            return false;
        }
        // The final check holds only when File sees no directory part. For example, "a.txt"
        // passes, while "x/a.txt" already fails on the slash. A NUL character is refused as well.
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0
                && name.equals(new File(name).getName());
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;

    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
