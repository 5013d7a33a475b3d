/*
 * Prepares a stored file to be sent as an email attachment. Either sendEmail overload, called from
 * the file listing or from the vault screen, builds an ACTION_SEND intent. The intent's stream
 * points, through the app's FileProvider, at a decrypted copy under the app's external Temp
 * folder. sendEmail then calls prepareFileForDecryption to create that copy. The copy comes from a
 * direct file copy, ShareFileDecryptTask or ShareVaultFileDecryptTask; onComplete then closes the
 * shared progress dialog and calls showMailClient, which relies on the screen field and intent
 * left by sendEmail.
 */
package com.seltavio.mtc.ui.moreaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.activity.vault.VaultHomeScreen;

import java.io.File;
import java.io.IOException;

public class ShareFileThroughEmailClient extends DecryptCallBackClass {
    /**
     * Built by either sendEmail overload and kept until showMailClient hands it to the chooser; it
     * is null until a sendEmail call.
     */
    Intent sendEmail = null;
    /**
     * Each sendEmail overload sets only its own screen field; showMailClient tests the file
     * listing one first.
     */
    private FileListingFragment mFileListingContext;
    private VaultHomeScreen mVaultHomeScreenContext;
    private File destinationFile;

    public void sendEmail(FileListingFragment context_, DirectoryListItem listItem) {

        mFileListingContext = context_;
        // This folder and file name must match what prepareFileForDecryption builds for a
        // non-vault file, or the attachment URI will name a file that is never written. For
        // example, profile 7 and identifier abc give Temp/Cache/7/abc under the external files
        // dir.
        String subDirectory = "Temp/Cache" + "/" + listItem.getProfileID();
        File file = MainNavigationActivity.mNavContext.getExternalFilesDir(subDirectory);
        destinationFile = new File(file.toString() + File.separator + listItem.getFileIdentifier());

        sendEmail = new Intent(Intent.ACTION_SEND);
        sendEmail.putExtra(Intent.EXTRA_EMAIL, "");
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, listItem.getFileName());

        // The content URI is derived from the path alone, so it can be made before the decrypted
        // copy exists; the authority string must match the provider declared for the app.
        Uri fileUri = FileProvider.getUriForFile(mFileListingContext.getContext(), "com.seltavio.mtc.provider", destinationFile);
        sendEmail.putExtra(Intent.EXTRA_TEXT, "");
        sendEmail.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendEmail.setType("message/rfc822");

        // Decryption is started last, once the intent is complete, because its completion opens
        // the chooser with that intent right away.
        prepareFileForDecryption(listItem.getFileIdentifier(), listItem.getProfileID());
    }

    public void sendEmail(VaultHomeScreen context_, VaultListItem listItem) {

        mVaultHomeScreenContext = context_;
        // Matches the Temp/Vault folder that prepareFileForDecryption uses when
        // AppConstants.isVaultFile is set; the destination file here is a local, so the
        // destinationFile field keeps its earlier value.
        String subDirectory = "Temp/Vault";
        File file = MainNavigationActivity.mNavContext.getExternalFilesDir(subDirectory);
        File destinationFile = new File(file.toString() + File.separator + listItem.getFileIdentifier());

        sendEmail = new Intent(Intent.ACTION_SEND);
        sendEmail.putExtra(Intent.EXTRA_EMAIL, "");
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, listItem.getFileName());

        Uri fileUri = FileProvider.getUriForFile(mVaultHomeScreenContext.getContext(), "com.seltavio.mtc.provider", destinationFile);
        sendEmail.putExtra(Intent.EXTRA_TEXT, "");
        sendEmail.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendEmail.setType("message/rfc822");

        // Which branch prepareFileForDecryption takes depends on AppConstants.isVaultFile, not on
        // which overload was called.
        prepareFileForDecryption(listItem.getFileIdentifier(), listItem.getProfileID());
    }

    public void showMailClient() {

        if (null != mFileListingContext) {
            mFileListingContext.startActivityForResult(Intent.createChooser(sendEmail, mFileListingContext.getString(R.string.settings_log_detail_view_screen_email_client)), 189);
        } else if (null != mVaultHomeScreenContext) {
            // Request code 189 brings the vault screen back to remove the decrypted copy.
            mVaultHomeScreenContext.startActivityForResult(Intent.createChooser(sendEmail, mVaultHomeScreenContext.getString(R.string.settings_log_detail_view_screen_email_client)), 189);
        } else {
            // Reached when no screen was recorded, so there is nothing to start the chooser from.
            MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.decryption_failed_due_to_resource_constraint), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onComplete(String decryptedFilePath) {
        // Closes the shared dialog shown on the cache decrypt path; the vault task closes its own
        // dialog before it calls back.
        if (null != MainNavigationActivity.progressDialog && MainNavigationActivity.progressDialog.isShowing()) {
            MainNavigationActivity.progressDialog.dismiss();
        }
        showMailClient();
    }

    @Override
    public void onError() {
        if (null != MainNavigationActivity.progressDialog && MainNavigationActivity.progressDialog.isShowing()) {
            MainNavigationActivity.progressDialog.dismiss();
        }
        MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.decryption_failed_due_to_resource_constraint), Toast.LENGTH_SHORT);
    }

    public void prepareFileForDecryption(String fileIdentifier, long currentProfileID) {
        // Without mounted external storage none of the Temp folders can be used, so only a toast
        // is shown.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            try {
                try {
                    String subDirectory;
                    File tempFile;
                    // For a regular file the source is the plain copy in the profile's temp
                    // folder; for a vault file it is the encrypted file in the external Vault
                    // folder.
                    if (!AppConstants.isVaultFile) {
                        subDirectory = "Temp/Cache" + "/" + currentProfileID;
                        tempFile = new File(FileHelper.TempDirForProfile + "/" + fileIdentifier);
                    } else {
                        subDirectory = "Temp/Vault";
                        tempFile = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Vault") + "/" + fileIdentifier);
                    }
                    File file = MainNavigationActivity.mNavContext.getExternalFilesDir(subDirectory);
                    // Creates Temp/Cache/<profile> or Temp/Vault when missing so the copy or
                    // decrypt can write into it.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File destinationFile = new File(file.toString() + File.separator + fileIdentifier);
                    if (!AppConstants.isVaultFile) {
                        // When a temp copy already exists, it is copied straight to the
                        // destination and the chooser opens at once, with no background task or
                        // dialog.
                        if (tempFile.exists()) {
                            FileHelper.copy(tempFile, destinationFile);
                            onComplete(destinationFile.getAbsolutePath());
                        } else {
                            // The shared dialog is shown only when none is visible, so repeated
                            // requests do not stack dialogs.
                            if (null == MainNavigationActivity.progressDialog || !MainNavigationActivity.progressDialog.isShowing()) {
                                MainNavigationActivity.mNavContext.showProgressDialog(MainNavigationActivity.mNavContext, MainNavigationActivity.mNavContext.getString(R.string.decrypting_file_message));
                            }
                            // Without a temp copy the source is the file in Cache/<profile>.
                            // ShareFileDecryptTask receives this object, that path, the target
                            // folder, the identifier and the profile.
                            String cacheFilePath = MainNavigationActivity.mNavContext.getExternalFilesDir("Cache" + "/" + currentProfileID) + "/" + fileIdentifier;
                            try {
                                new ShareFileDecryptTask(this, cacheFilePath, subDirectory, fileIdentifier, currentProfileID).execute();
                            } catch (Exception e) {
                                //Do Nothing
                            }
                        }
                    } else {
                        // The vault task shows its own dialog and calls onComplete or onError on
                        // this object when it finishes.
                        new ShareVaultFileDecryptTask(this, tempFile.getAbsolutePath(), subDirectory, fileIdentifier).execute();
                    }
                } catch (IOException e) {
                    // An IOException, such as one from the direct copy, shows the copy-error
                    // toast; other exceptions end the method with no message.
                    onErrorInOpenIn();
                }
            } catch (Exception e) {
                //Do nothing
            }
        } else {
            MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.device_storage_not_accessible), Toast.LENGTH_LONG);
        }
    }

    private void onErrorInOpenIn() {
        MainNavigationActivity.mNavContext.showToast(MainNavigationActivity.mNavContext.getString(R.string.open_in_error_on_file_copy), Toast.LENGTH_SHORT);
    }
}
