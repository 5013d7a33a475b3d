/*
 * Opens a vault item for preview by decrypting it and then choosing a viewer from its file type.
 * checkPreviewFile records the item in the static previewItem, sets the private destination path,
 * and starts a VaultPreviewDecryptTask on the encrypted copy under the external Vault folder. The
 * task calls back onComplete or onError on the UI thread. onComplete stores the decrypted path on
 * the item and runs setUpPreviewIntentForLaunch, which either starts an in-app viewer with request
 * code 190 or builds a view intent and asks the user through showOptionsDialog. Choosing Open in
 * then runs VaultOpenInTask.
 */
package com.seltavio.mtc.ui.activity.vault;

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
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.FileHelper.FileExt;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.moreaction.DecryptCallBackClass;
import com.seltavio.mtc.ui.moreaction.ImageViewer;
import com.seltavio.mtc.ui.moreaction.MP3PlayerActivity;
import com.seltavio.mtc.ui.moreaction.MoreActionWebViewActivity;
import com.seltavio.mtc.ui.moreaction.PreviewAcitivity;
import com.seltavio.mtc.ui.moreaction.TextViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Serves as the callback target of VaultPreviewDecryptTask through the onComplete and onError
 * overrides at the end of the class.
 */
public class VaultPreview extends DecryptCallBackClass {
    /**
     * Read once when the instance is created, so a session set on AppConstants later is not seen
     * here. Every logging call below is skipped while this is null.
     */
    private LoggingSession loggingSession = AppConstants.logsession;
    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(VaultPreview.class);
    private Intent intent = null;
    private File sourceFile, destinationFile;
    private File localFile;
    private String localFilePath;
    private String destinationPath;

    private AlertDialog.Builder popUp;
    /**
     * Hands the intent from showOptionsDialog to VaultOpenInTask, which launches it after its
     * progress dialog.
     */
    private Intent vaultOpenInIntent;
    /**
     * Home screen that started the preview. It is used to start viewers and as the FileProvider
     * context, so checkPreviewFile must set it before any callback runs.
     */
    private VaultHomeScreen mContext = null;
    /**
     * Static, so it holds the most recently requested item for every instance. The decrypt
     * callback, the dialog buttons and writeLog read it when they run, not when the preview
     * started.
     */
    public static VaultListItem previewItem;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * Only starts the work; the viewer is chosen later in onComplete, once decryption finishes.
     * Any exception while preparing paths or starting the task goes to onErrorInOpenIn.
     */
    public void checkPreviewFile(VaultListItem itemData, VaultHomeScreen context) {
        previewItem = itemData;
        mContext = context;
        PreviewAcitivity.item = null;
        Log.d("Item Location", itemData.getFileName());
        Log.d("File type", itemData.getFileType().toString());
        String fileExt = itemData.getFileExt();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("path", itemData.getLocalPath());

        // The encrypted source lives under getExternalFilesDir, so nothing is attempted unless
        // external storage is mounted; otherwise the user only gets a toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            try {
                File localStoreFolderPath = new File(
                        MainNavigationActivity.mNavContext.getDir("Temp", Context.MODE_PRIVATE), "Vault");
                if (!localStoreFolderPath.exists())
                    localStoreFolderPath.mkdirs();

                // The private copy is named by the file identifier, and localFilePath starts out
                // pointing at it. setUpPreviewIntentForLaunch copies from this path for types that
                // have no in-app viewer.
                destinationFile = new File(localStoreFolderPath.toString() + File.separator + itemData.getFileIdentifier());
                setLocalFilePath(destinationFile.getAbsolutePath());

                if (destinationFile != null) {
                    String sourceImage = MainNavigationActivity.mNavContext.getExternalFilesDir("Vault")
                            + "/" + itemData.getFileIdentifier();
                    sourceFile = new File(sourceImage);
                    if (sourceFile.exists()) {
                        // The destination passed is null, so the task's failure cleanup looks in
                        // the root of the app's external files directory.
                        new VaultPreviewDecryptTask(VaultPreview.this,
                                sourceFile.getAbsolutePath(), null, itemData.getFileIdentifier()).execute();
                    } else {
                        // File doesn't exist locally.
                        MainNavigationActivity.mNavContext.showToast(
                                MainNavigationActivity.mNavContext.getString(R.string.file_does_no_exist_at_local),
                                Toast.LENGTH_LONG);
                    }
                } else {
                    throw new IOException();
                }
            } catch (Exception e) {
                onErrorInOpenIn();
            }
        } else {
            // Storage Not accessible
            MainNavigationActivity.mNavContext.showToast(
                    MainNavigationActivity.mNavContext.getString(R.string.device_storage_not_accessible),
                    Toast.LENGTH_LONG);
        }

    }

    /**
     * Runs on the UI thread from onComplete, after previewItem's local path has been set to the
     * decrypted file. In-app viewers receive that local path, while external apps receive a
     * content URI for localFile.
     */
    private void setUpPreviewIntentForLaunch(VaultListItem itemData) {
        FileExt fileType = itemData.getFileType();
        String fileExt = itemData.getFileExt();

        intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("path", itemData.getLocalPath());
        // Files without an in-app viewer are copied to external storage so other apps can open them
        boolean isAssociatedWithInAppViewer = FileHelper.isAssociatedWithInAppViewer(fileType, fileExt);
        // localFile is assigned only inside this block. Every branch below that builds a
        // FileProvider URI therefore relies on the type having no in-app viewer here.
        if (!isAssociatedWithInAppViewer) {
            File newFile;
            File fileFolderPath = MainNavigationActivity.mNavContext.getExternalFilesDir("Temp/Vault");
            if (!fileFolderPath.exists()) {
                fileFolderPath.mkdirs();
            }
            newFile = new File(fileFolderPath.toString() + File.separator + itemData.getFileIdentifier());
            // An earlier copy with the same identifier is reused without copying again.
            if (!newFile.exists()) {
                try {
                    FileHelper.copy(new File(localFilePath), newFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy is removed because the exists check above would otherwise
                    // reuse it on the next preview.
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    onErrorInOpenIn();
                    return;
                }
            }
            // From here on, localFilePath and localFile both name the external copy.
            localFilePath = newFile.getAbsolutePath();
            localFile = new File(newFile.getAbsolutePath());
        }

        // The type is matched by comparing its string form with enum constant names. A type with
        // no matching branch launches nothing.
        if (fileType.toString().equals(FileExt.DOC.name())) {

            // Within DOC, only pdf, docx and doc go to another app; any other extension opens in
            // TextViewActivity.
            if (fileExt.equals("pdf") || fileExt.equals("docx") ||
                    fileExt.equals("doc")) {
                Uri uri = Uri.fromFile(localFile);
                intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.putExtra("path", itemData.getLocalPath());
                if (fileExt.equals("pdf")) {
                    // getUriForFile needs a FileProvider declared with the package name plus
                    // .provider as its authority, whose paths cover localFile; otherwise it throws
                    // IllegalArgumentException. The read grant lets the chosen app open the
                    // content URI.
                    uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (fileExt.equals("docx") || fileExt.equals("doc")) {
                    uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
                    intent.setDataAndType(uri, fileExt.equals("docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/msword");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
                    intent.setDataAndType(uri, "application/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                showOptionsDialog(mContext, intent);
            } else {
                Intent textIntent = new Intent(VaultHomeScreen.mContext, TextViewActivity.class);
                textIntent.putExtra("path", previewItem.getLocalPath());
                textIntent.putExtra("fileName", previewItem.getFileName());
                // When the size check reports the limit reached, pText carries the
                // file_limit_reached message; otherwise it is an empty string.
                boolean hasTextViewLimitReached = FileHelper.hasTextViewLimitReached(itemData.getFileSize());
                if (!hasTextViewLimitReached) {
                    textIntent.putExtra("pText", "");
                } else {
                    String reachedLimitText = MainNavigationActivity.mNavContext
                            .getResString(R.string.file_limit_reached);
                    textIntent.putExtra("pText", reachedLimitText);
                }
                writeLog(previewItem.getFileName());
                // Request code 190 is used for every in-app viewer launch and also for the Cancel
                // path of showOptionsDialog.
                mContext.startActivityForResult(textIntent, 190);
            }
        } else if (fileType.toString()
                .equals(FileExt.PRESENTATION.name())) {

            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            showOptionsDialog(mContext, intent);

        } else if (fileType.toString().equals(FileExt.MUSIC.name())) {
            Log.d("File", "isAudio");
            writeLog(previewItem.getFileName());

            // MediaPlayer is used only as a probe. If setDataSource rejects the path, the file is
            // offered to external audio apps instead of MP3PlayerActivity, and the player is
            // released straight away in both cases.
            boolean isMediaPlayAllowed = true;
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(itemData.getLocalPath());
            } catch (Exception e) {
                e.printStackTrace();
                isMediaPlayAllowed = false;
            }
            mp.release();

            if (isMediaPlayAllowed) {

                intent = new Intent(VaultHomeScreen.mContext, MP3PlayerActivity.class);
                intent.putExtra("path", itemData.getLocalPath());
                mContext.startActivityForResult(intent, 190);
            } else {

                intent = new Intent(android.content.Intent.ACTION_VIEW);
                Uri urimp3 = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
                intent.setDataAndType(urimp3, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                showOptionsDialog(mContext, intent);
            }
        } else if (fileType.toString().equals(FileExt.IMAGE.name())) {
            Log.d("File", "isImage");
            // ImageViewer reads the path and name from a Bundle under the keys imagePath and
            // fileName, while the other viewers get a path extra.
            intent = new Intent(VaultHomeScreen.mContext, ImageViewer.class);

            Bundle bundle = new Bundle();
            bundle.putString("imagePath", itemData.getLocalPath());
            bundle.putString("fileName", itemData.getFileName());

            intent.putExtras(bundle);
            writeLog(previewItem.getFileName());

            mContext.startActivityForResult(intent, 190);
        } else if (fileType.toString().equals(FileExt.ARCHIVE.name())) {
            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
            intent.setDataAndType(uri, "application/zip");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            showOptionsDialog(mContext, intent);
        } else if (fileType.toString().equals(FileExt.VIDEO.name())) {
            Log.d("File", "isVideo");

            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
            intent.setDataAndType(uri, "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            showOptionsDialog(mContext, intent);
        } else if (fileType.toString().equals(FileExt.WEB_FILE.name())) {
            Log.d("File", "isWebFile");

            intent = new Intent(VaultHomeScreen.mContext, MoreActionWebViewActivity.class);
            intent.putExtra("path", itemData.getLocalPath());
            intent.putExtra("fileName", itemData.getFileName());

            writeLog(previewItem.getFileName());

            mContext.startActivityForResult(intent, 190);
        } else if (fileType.toString().equals(FileExt.DEV_FILE.name())) {
            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);

            intent.setDataAndType(uri, "text/plain");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            showOptionsDialog(mContext, intent);
        } else if (fileType.toString().equals(FileExt.UNKNOWN.name())) {
            Log.d("File", "UNKNOWN");
            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
            intent.setDataAndType(uri, "application/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            showOptionsDialog(mContext, intent);
        } else if (fileType.toString().equals(FileExt.PROG_FILE.name())) {
            Log.d("File", "PROG_FILE");
            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
            intent.setDataAndType(uri, "application/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            showOptionsDialog(mContext, intent);
        } else if (fileType.toString().equals(FileExt.SPREAD_SHEET.name())) {
            Log.d("File", "SPREAD_SHEET");
            Uri uri = FileProvider.getUriForFile(mContext.getActivity(), mContext.getActivity().getPackageName() + ".provider", localFile);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            showOptionsDialog(mContext, intent);
        }

    }

    /**
     * Reports a failed copy and removes the private destination file if it exists. A failed
     * external copy is deleted by its caller instead.
     */
    private void onErrorInOpenIn() {
        MainNavigationActivity.mNavContext.showToast(
                MainNavigationActivity.mNavContext.getString(R.string.open_in_error_on_file_copy), Toast.LENGTH_SHORT);
        if (destinationFile != null && destinationFile.exists()) {
            destinationFile.delete();
        }
    }

    /**
     * The parameter named mNavContext is the VaultHomeScreen, not
     * MainNavigationActivity.mNavContext. Back and outside touches cannot dismiss the dialog, so
     * it closes only through one of its three buttons.
     */
    public void showOptionsDialog(final VaultHomeScreen mNavContext, final Intent i) {

        vaultOpenInIntent = i;
        popUp = new AlertDialog.Builder(VaultHomeScreen.mContext);
        popUp.setMessage(R.string.preview_no_inapp);
        popUp.setPositiveButton(R.string.preview_openin, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (loggingSession != null) {
                    logService.logInfo(logger, MainNavigationActivity.mNavContext.getString(
                            R.string.open_in_file_assigned, previewItem.getFileName()));
                }
                // The launch is deferred to VaultOpenInTask so that a progress dialog is shown
                // first.
                new VaultOpenInTask().execute();
            }
        });

        popUp.setNeutralButton(R.string.preview_viewastext, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Opens the same file in TextViewActivity, whatever its type.
                goToTextViewer(previewItem, mNavContext, i);
            }
        });

        popUp.setNegativeButton(R.string.general_cancel_button_title, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Calls the home screen's onActivityResult directly with 190 as both request and
                // result code, so cancelling is handled like returning from an in-app viewer.
                mNavContext.onActivityResult(190, 190, null);
            }
        });
        popUp.setCancelable(false);
        popUp.show();
        if (loggingSession != null) {
            logService.logInfo(logger,
                    MainNavigationActivity.mNavContext.getResString(R.string.open_in_menu_successfully_shown));
            logService.logInfo(logger,
                    MainNavigationActivity.mNavContext.getString(R.string.open_in_local_file_path,
                            previewItem.getLocalPath()));
        }
    }


    /**
     * Appends a newline after every line read, including the last, so text without a final line
     * break gains one. On an IOException the error is logged and whatever was read so far,
     * possibly nothing, is returned.
     */
    public StringBuilder readFile(String filePath) {
        String line = null;
        File file = new File(filePath);
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
            Log.d("Error", e.toString());
        }
        return text;
    }

    /**
     * Called by the View as text button. The size check sets pText the same way as the DOC branch
     * of setUpPreviewIntentForLaunch.
     */
    public void goToTextViewer(VaultListItem itemData, final VaultHomeScreen context, final Intent i) {
        Intent textIntent = new Intent(VaultHomeScreen.mContext, TextViewActivity.class);
        textIntent.putExtra("path", itemData.getLocalPath());
        textIntent.putExtra("fileName", itemData.getFileName());
        boolean hasTextViewLimitReached = FileHelper.hasTextViewLimitReached(itemData.getFileSize());
        if (!hasTextViewLimitReached) {
            textIntent.putExtra("pText", "");
        } else {
            String reachedLimitText = MainNavigationActivity.mNavContext
                    .getResString(R.string.file_limit_reached);
            textIntent.putExtra("pText", reachedLimitText);
        }
        context.startActivityForResult(textIntent, 190);
    }

    /**
     * doInBackground does no work: the task only shows a progress dialog, then launches the saved
     * intent in onPostExecute on the UI thread.
     */
    private class VaultOpenInTask extends AsyncTask<String, Void, Void> {
        public ProgressDialog textProgress;

        @Override
        protected void onPreExecute() {
            textProgress = new ProgressDialog(MainNavigationActivity.mNavContext);
            textProgress.setTitle(R.string.preview_progress);
            textProgress.setMessage(MainNavigationActivity.mNavContext.getResString(R.string.preview_wait));
            textProgress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            textProgress.dismiss();
            try {
                // Request code 10 marks an external open-in launch, separate from the 190 used for
                // in-app viewers.
                mContext.startActivityForResult(vaultOpenInIntent, 10);
            } catch (ActivityNotFoundException e) {
                logService.logError(logger, e.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(MainNavigationActivity.mNavContext);
                builder.setMessage(R.string.preview_no3rdparty);
                builder.setNeutralButton(R.string.general_ok_button_title, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        }


        @Override
        protected Void doInBackground(String... arg0) {
            return null;
        }
    }

    /**
     * Logs a preview of the named file only while a logging session exists.
     */
    public void writeLog(String msg) {
        if (loggingSession != null) {
            logService.logInfo(logger, MainNavigationActivity.mNavContext.getString(R.string.previewing_file, msg));
        }
    }

    /**
     * Called by VaultPreviewDecryptTask on the UI thread after a successful decrypt. The item's
     * local path is replaced before a viewer is chosen, so the in-app viewers open the decrypted
     * file.
     */
    @Override
    public void onComplete(String decryptedFilePath) {
        previewItem.setLocalPath(decryptedFilePath);
        setUpPreviewIntentForLaunch(previewItem);
    }

    /**
     * Only shows a toast, because the decrypt task has already tried to delete any leftover
     * output.
     */
    @Override
    public void onError() {
        MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R
                .string.decryption_failed_due_to_resource_constraint), Toast.LENGTH_SHORT);
    }
}
