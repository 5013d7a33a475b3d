/*
 * Chooses how to show a file entry from the listing: in an in-app viewer activity, in an external
 * app through a view intent, or through the OpenIn helper. checkPreviewFile records the entry and
 * the fragment, then goes through onComplete straight into setUpPreviewIntentForLaunch. That
 * method may first stage a copy of the file in a per-profile Temp/Cache folder, then branches on
 * the file type. For types handed to other apps it builds a FileProvider content URI and calls
 * CheckOpenInPermission, which reads the profile policy and shows either the open-in dialog or a
 * text-viewer prompt. Accepting the open-in dialog runs OpenInTask, which decrypt-copies the file
 * under a progress dialog and then starts the stored intent. The static item and the fOpenIn and
 * mOpenIn fields are shared state that these later callbacks read, so each must be set before its
 * dialog or task runs.
 */
package com.seltavio.mtc.ui.moreaction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.CipherException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PreviewAcitivity extends DecryptCallBackClass {

    /**
     * Static, so the entry from the latest checkPreviewFile call on any instance is what
     * onComplete, the dialogs and OpenInTask read.
     */
    public static DirectoryListItem item;
    private AlertDialog.Builder popUp;
    public Intent mOpenIn;
    /**
     * View intent built at the start of setUpPreviewIntentForLaunch; several branches replace it
     * with an explicit activity intent before launching.
     */
    private Intent intent = null;
    /**
     * Fragment that starts the viewer activities and supplies the activity used to resolve the
     * FileProvider authority.
     */
    private FileListingFragment mContext = null;
    /**
     * Source for the staged copy; when null, setUpPreviewIntentForLaunch falls back to the entry's
     * own local path if that file exists.
     */
    private String localFilePath;
    private LoggerService logService = new LoggerService();
    /**
     * Read once at construction; log lines are written only when it is non-null.
     */
    private LoggingSession loggingSession = AppConstants.logsession;
    private Logger logger = LoggerFactory.getLogger(PreviewAcitivity.class);

    /**
     * File whose content URI is passed to external apps: either the staged copy under Temp/Cache
     * or the file at localFilePath.
     */
    private File localFile;
    private File sourceFile;
    private File destinationFile;
    /**
     * Fragment and intent saved by showOptionsDialog so OpenInTask.onPostExecute can launch after
     * the dialog has closed.
     */
    private FileListingFragment fOpenIn;
    private OpenIn openIn;

    public PreviewAcitivity() {

    }

    public DirectoryListItem getItem() {
        return item;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * Entry point from the listing. The entry's local path goes to onComplete, which ignores it
     * and uses the stored item, so nothing is decrypted on this path before the launch is
     * prepared.
     */
    public void checkPreviewFile
            (DirectoryListItem item, FileListingFragment fragment) {
        Log.d("CheckPreviewFile","Preview");
        this.item = item;
        this.mContext = fragment;
        ProfileService ps = new ProfileService();
        ps.getProfileById(item.getProfileID());
        onComplete(item.getLocalPath());
    }

    /**
     * Picks the launch route from the file type. A type that no branch matches launches nothing.
     * Types tied to the in-app viewer skip staging, so localFile keeps whatever an earlier call
     * left in it.
     */
    private void setUpPreviewIntentForLaunch(DirectoryListItem item) {
        FileHelper.FileExt fileType = item.getFileType();
        String extension = item.getFileExt();
        intent = new Intent(Intent.ACTION_VIEW);
        // The flags and the path extra reach only launches that reuse this intent; the audio
        // fallback, image and web branches create new intents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", item.getLocalPath());

        // Per-profile subfolder of the app's external files area; for example, profile 7 gives
        // Temp/Cache/7.
        String temp_cache = "Temp/Cache/"+ item.getProfileID();

        if (!FileHelper.isAssociatedWithInAppViewer(fileType, extension)) {
            if(extension.equals("doc") || extension.equals("docx") || extension.equals("docs") || extension.equals("xls") || extension.equals("docm") || extension.equals("xlsx") || extension.equals("xlsb") || extension.equals("xlsm")){
            }
            File tempCacheFile = MainNavigationActivity.mNavContext.getExternalFilesDir(temp_cache);
            if (!tempCacheFile.exists()) {
                tempCacheFile.mkdirs();
            }
            // If this file already exists nothing is copied, and localFile points at it.
            File destination = new File(tempCacheFile.toString() + File.separator + item.getFileIdentifier());;
            localFile = destination;
            if (!destination.exists()) {
                if(localFilePath!=null){
                    try {
                        // When localFilePath already names the staging target, the copy is taken
                        // from the entry's local path so a file is not copied onto itself; the
                        // comparison ignores case.
                        if ((destination.getAbsolutePath()).equalsIgnoreCase(localFilePath)) {
                            FileHelper.copy(new File(item.getLocalPath()), destination);
                        } else {
                            FileHelper.copy(new File(localFilePath), destination);
                        }
                        localFile=destination;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written copy; otherwise a later call would find the
                        // destination present and skip the copy.
                        destination.delete();
                        onErrorInOpenIn();
                        return;
                    }
                }else{
                    // With no preset source, the entry's own file is used, so localFile then
                    // points at that file rather than at a staged copy.
                    File file = new File(item.getLocalPath());
                    if(file.exists()){
                        localFilePath = file.getAbsolutePath();
                    }else{
                        if(destination.exists()){
                            localFilePath = item.getLocalPath();
                            try {
                                FileHelper helper = new FileHelper();
                                helper.decryptAndCopyFileToInternalMemory(MainNavigationActivity.mNavContext, localFilePath, destination.getAbsolutePath(),item.getFileIdentifier());
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (CryptoInitializationException e) {
                                e.printStackTrace();
                            } catch (KeyChainException e) {
                                e.printStackTrace();
                            } catch (CipherException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Neither a source path nor the entry's file was found, so there is nothing to
                    // hand to another app.
                    if (localFilePath == null) {
                        onErrorInOpenIn();
                        return;
                    }
                    localFile = new File(localFilePath);
                }
            }
        }
        // Types are matched by comparing toString() with each enum constant's name, in this order.
        if  (fileType.toString().equals(FileHelper.FileExt.DOC.name())) {
            // Within DOC, only pdf, docx and doc go to OpenIn; any other extension, such as txt,
            // opens in the in-app text viewer.
            if (!(extension.equals("pdf") || extension.equals("docx") || extension.equals("doc"))) {
                Intent textIntent = new Intent(MainNavigationActivity.mNavContext, TextViewActivity.class);
                textIntent.putExtra("path", item.getLocalPath());
                textIntent.putExtra("fileName", item.getFileName());
                // pText stays empty below the size limit; above it the viewer receives the
                // limit-reached message.
                if(!FileHelper.hasTextViewLimitReached(item.getFileSize())){
                    textIntent.putExtra("pText", "");}
                else
                    textIntent.putExtra("pText",MainNavigationActivity.mNavContext.getResString(R.string.file_limit_reached));
                writeLog(this.item.getFileName());
                // Request code 190 is also what the dialogs' cancel buttons report back to the
                // fragment.
                mContext.startActivityForResult(textIntent, 190);
            } else {
                openIn = new OpenIn();
                try {
                    // OpenIn handles the launch itself; an ActivityNotFoundException that escapes
                    // it is shown as the no-third-party-app dialog.
                    openIn.checkOpenInFile(item,mContext);
                }catch (ActivityNotFoundException e) {
                    logService.logError(logger, e.getMessage());
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainNavigationActivity.mNavContext);
                    builder.setMessage(R.string.preview_no3rdparty);
                    builder.setNeutralButton(R.string.general_ok_button_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        }
        else if (fileType.toString().equals(FileHelper.FileExt.PRESENTATION.name())) {
            // The authority is the package name plus .provider and must match a declared
            // FileProvider, and localFile must lie in a path that provider shares; otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), (mContext.getActivity()).getPackageName()+".provider", localFile);
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            // The read grant lets the receiving app open the content URI without its own storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CheckOpenInPermission(item,mContext,intent);
        }
        else if (fileType.toString().equals(FileHelper.FileExt.MUSIC.name())) {
            Log.d("File","isAudio");
            writeLog(this.item.getFileName());
            //check if it is mp3;
            Log.d("Check","If it is mp3");
            // Only records whether MediaPlayer accepted the path as a data source; this is not a
            // full decode or format check.
            boolean errorOccured = false;
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(item.getLocalPath());
            } catch (Exception e) {
                e.printStackTrace();
                errorOccured = true;
            }
            // Released right away because the player serves only as the probe above.
            mp.release();
            if (!errorOccured) {
                Log.d("Before", "MP3Player intent");
                // An accepted source plays in the in-app player with the raw local path.
                intent = new Intent(MainNavigationActivity.mNavContext, MP3PlayerActivity.class);
                intent.putExtra("path", item.getLocalPath());
                mContext.startActivityForResult(intent, 190);
            } else {
                // A rejected source goes to any audio app through a fresh intent, which lacks the
                // flags and path extra set at the top.
                intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = FileProvider.getUriForFile(mContext.getActivity(), (mContext.getActivity()).getPackageName()+".provider", localFile);
                intent.setDataAndType(uri,"audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                CheckOpenInPermission(item,mContext,intent);
            }
        }
        else if(fileType.toString().equals(FileHelper.FileExt.IMAGE.name())){
            Log.d("File","isImage");
            // Images pass their path and name in a Bundle under imagePath and fileName.
            intent = new Intent(MainNavigationActivity.mNavContext, ImageViewer.class);
            Bundle bundle = new Bundle();
            bundle.putString("imagePath", item.getLocalPath());
            bundle.putString("fileName", item.getFileName());
            intent.putExtras(bundle);
            writeLog(this.item.getFileName());
            mContext.startActivityForResult(intent, 190);
        }
        else if(fileType.toString().equals(FileHelper.FileExt.ARCHIVE.name())){
            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), (mContext.getActivity()).getPackageName()+".provider", localFile);
            intent.setDataAndType(uri, "application/zip");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CheckOpenInPermission(item,mContext,intent);
        }
        else if (fileType.toString().equals(FileHelper.FileExt.VIDEO.name())) {
            Log.d("File", "isVideo");
            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), (mContext.getActivity()).getPackageName()+".provider", localFile);
            // The MIME type is always video/mp4, whatever the file's actual container.
            intent.setDataAndType(uri, "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.d("MP4", localFile.toString());
            CheckOpenInPermission(item,mContext,intent);
        }
        else if(fileType.toString().equals(FileHelper.FileExt.WEB_FILE.name())) {
            Log.d("File","isWebFile");
            intent = new Intent(MainNavigationActivity.mNavContext, MoreActionWebViewActivity.class);
            intent.putExtra("path",item.getLocalPath());
            intent.putExtra("fileName",this.item.getFileName());
            writeLog(this.item.getFileName());
            mContext.startActivityForResult(intent, 190);
        }
        else if(fileType.toString().equals(FileHelper.FileExt.DEV_FILE.name())){
            // DEV_FILE, UNKNOWN and PROG_FILE also pass a FileProvider content URI with a read
            // grant.
            intent.setDataAndType(FileProvider.getUriForFile(mContext.getActivity(), (mContext.getActivity()).getPackageName()+".provider", localFile), "text/plain");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CheckOpenInPermission(item,mContext,intent);
        }
        else if(fileType.toString().equals(FileHelper.FileExt.UNKNOWN.name())){
            Log.d("File","UNKNOWN");
            intent.setDataAndType(FileProvider.getUriForFile(mContext.getActivity(), (mContext.getActivity()).getPackageName()+".provider", localFile),"application/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CheckOpenInPermission(item,mContext,intent);
        }
        else if(fileType.toString().equals(FileHelper.FileExt.PROG_FILE.name())){
            Log.d("File","PROG_FILE");
            intent.setDataAndType(FileProvider.getUriForFile(mContext.getActivity(), (mContext.getActivity()).getPackageName()+".provider", localFile), "application/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            CheckOpenInPermission(item,mContext,intent);
        }
        else if(fileType.toString().equals(FileHelper.FileExt.SPREAD_SHEET.name())){
            Log.d("File","SPREAD_SHEET");
            // Spreadsheets always go through OpenIn, as pdf, doc and docx documents do.
            openIn = new OpenIn();
            try {
                openIn.checkOpenInFile(item,mContext);
            }catch (ActivityNotFoundException e) {
                logService.logError(logger, e.getMessage());
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainNavigationActivity.mNavContext);
                builder.setMessage(R.string.preview_no3rdparty);
                builder.setNeutralButton(R.string.general_ok_button_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }


    /**
     * Reports a failed staging copy with a short toast; destinationFile is deleted too when it is
     * non-null and exists.
     */
    private void onErrorInOpenIn(){
        MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.open_in_error_on_file_copy), Toast.LENGTH_SHORT);
        if(destinationFile!=null) {
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
        }
    }

    /**
     * Fetches the profile's policy on every call; its file-open flag decides whether external apps
     * may open this profile's files.
     */
    public boolean hasPermissionForOpenIn(long profileId) {
        Log.d("Profile Id ",""+ profileId);
        ProfileService ps = new ProfileService();
        ProfilePolicie pp = new ProfilePolicie();
        pp = ps.getPolicieById(profileId);
        Log.d("Permission open ",""+pp.getIsAllowFileOpen());
        return pp.getIsAllowFileOpen();
    }

    /**
     * Same policy lookup as hasPermissionForOpenIn, but returns the sharing flag.
     */
    public boolean hasPermissionForShare(long profileId) {
        Log.d("Profile Id ",""+ profileId);
        ProfileService ps = new ProfileService();
        ProfilePolicie pp = new ProfilePolicie();
        pp = ps.getPolicieById(profileId);
        Log.d("Permission open ", "" + pp.getIsAllowSharing());
        return pp.getIsAllowSharing();
    }

    /**
     * Offers to open the file in another app. The fragment and intent go into fields first because
     * OpenInTask reads them after the dialog has closed.
     */
    private void showOptionsDialog(FileListingFragment mContext, Intent mOpenIn) {
        popUp = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
        this.fOpenIn = mContext;
        this.mOpenIn = mOpenIn;
        popUp.setMessage(R.string.preview_no_inapp);
        // Logs the assignment when a session exists, then runs the decrypt-copy and the launch in
        // OpenInTask.
        popUp.setPositiveButton(R.string.preview_openin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loggingSession != null) {
                    logService.logInfo(logger, MainNavigationActivity.mNavContext.getString(R.string.open_in_file_assigned, item.getFileName()));
                }
                new OpenInTask().execute();
            }
        });
        popUp.setNegativeButton(R.string.general_cancel_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Tells the fragment the preview ended, using the same 190 code as the in-app
                // viewers.
                mContext.onActivityResult(190,190,null);
            }
        });
        // Not cancelable, so the user must choose one of the two buttons.
        popUp.setCancelable(false);
        popUp.show();
        if (loggingSession != null) {
            logService.logInfo(logger, MainNavigationActivity.mNavContext.getResString(R.string.open_in_menu_successfully_shown));
            logService.logInfo(logger, MainNavigationActivity.mNavContext.getString(R.string.open_in_local_file_path, item.getLocalPath()));
        }
    }


    /**
     * doInBackground runs the decrypt-and-copy while the progress dialog is shown. onPostExecute
     * closes the dialog and launches the external app.
     */
    private class OpenInTask extends AsyncTask<String, Void, Void> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        public ProgressDialog textProgress;

        @Override
        protected void onPreExecute() {
            Log.d("InPreExecute", ": ");
            textProgress = new ProgressDialog(MainNavigationActivity.mNavContext);
            textProgress.setTitle(R.string.preview_progress);
            textProgress.setMessage(MainNavigationActivity.mNavContext.getResString(R.string.preview_wait));
            textProgress.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Paths come from the static item when the task runs, not when it was created.
            String localPath = item.getLocalPath().toString();
            String fileIdentifier = item.getFileIdentifier();
            // The target sits under Cache/<profileId>, not the Temp/Cache folder used for staging;
            // for example, profile 7 and identifier abc give .../Cache/7/abc.
            String destination = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + item.getProfileID()) + "/" + item.getFileIdentifier();
            try {
                File f = new File(localPath);
                File l = new File(destination);
                // If the local file exists, it is decrypt-copied to the cache target. Otherwise an
                // existing cache copy is decrypt-copied back to the local path. If neither exists,
                // nothing is done.
                if (f.exists()) {
                    FileHelper fileHelper = new FileHelper();
                    fileHelper.decryptAndCopyFileToInternalMemory(MainNavigationActivity.mNavContext, localPath, destination, fileIdentifier);
                } else if (l.exists()) {
                    FileHelper fileHelper2 = new FileHelper();
                    fileHelper2.decryptAndCopyFileToInternalMemory(MainNavigationActivity.mNavContext, destination, localPath, fileIdentifier);
                }
            }catch (Exception ex){
                Log.d("sad","asd");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            textProgress.dismiss();
            try {
                Log.d("BeforemOpenIn",item.getLocalPath());
                // Starts the intent prepared earlier from the saved fragment.
                fOpenIn.startActivity(mOpenIn);
            } catch (ActivityNotFoundException e) {
                logService.logError(logger, e.getMessage());
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainNavigationActivity.mNavContext);
                builder.setMessage(R.string.preview_no3rdparty);
                builder.setNeutralButton(R.string.general_ok_button_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Shown when the profile forbids opening in other apps. OK opens the in-app text viewer, and
     * Cancel reports code 190 back to the fragment.
     */
    private void showTextViewer(Context c,FileListingFragment mContext, Intent intent) {
        popUp = new AlertDialog.Builder(c);
        popUp.setPositiveButton(R.string.general_ok_button_title, (dialog, which) -> goToTextViewer(item,mContext,intent));
        popUp.setNegativeButton(R.string.general_cancel_button_title, (dialog, which) -> {
            dialog.cancel();
            mContext.onActivityResult(190, 190, null);
        });
        popUp.show();
    }

    /**
     * Reads the whole file as text, one line at a time, ending each line with a newline; a file
     * holding "a", CR LF, "b" gives "a\nb\n". On an IOException it logs and returns what was read
     * so far, which may be empty. A reader that was opened is always closed.
     */
    public StringBuilder readFile(String fileName){
        File file = new File(fileName);
        BufferedReader reader = null;
        StringBuilder text = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
            Log.d("Error",e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d("Error",e.toString());
                }
            }
        }
        return text;
    }

    /**
     * Routes by the profile's open policy: forbidden leads to the text-viewer prompt, allowed
     * leads to the open-in dialog.
     */
    public void CheckOpenInPermission(DirectoryListItem item,FileListingFragment mContext, Intent intent){
        if(!hasPermissionForOpenIn(item.getProfileID())){
            showTextViewer(MainNavigationActivity.mNavContext, mContext,intent);
        }else{
            Log.d("HasPermission","bkeasd");
            showOptionsDialog(mContext,intent);
        }
    }

    /**
     * Replaces the passed intent, so the caller's content URI and MIME type go unused; the text
     * viewer gets the raw local path and the same size-limit text as the DOC branch.
     */
    public void goToTextViewer(DirectoryListItem item,FileListingFragment mContext, Intent intent) {
        intent = new Intent(MainNavigationActivity.mNavContext, TextViewActivity.class);
        intent.putExtra("path", item.getLocalPath());
        intent.putExtra("fileName", item.getFileName());
        if(!FileHelper.hasTextViewLimitReached(item.getFileSize())){
            intent.putExtra("pText", "");
        }
        else
            intent.putExtra("pText",MainNavigationActivity.mNavContext.getResString(R.string.file_limit_reached));
        mContext.startActivityForResult(intent, 190);
        return;
    }

    /**
     * Logs the previewed file name only while a logging session exists.
     */
    public void writeLog(String fileName){
        if (loggingSession != null) {
            logService.logInfo(logger, MainNavigationActivity.mNavContext.getString(R.string.previewing_file, fileName));
        }
    }

    @Override
    public void onComplete(String path) {
       setUpPreviewIntentForLaunch(item);
    }

    @Override
    public void onError() {
        MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.decryption_failed_due_to_resource_constraint)
                , Toast.LENGTH_SHORT);
    }

}
