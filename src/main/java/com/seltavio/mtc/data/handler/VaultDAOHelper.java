/*
 * Stores vault file records and finds them by key or by name, using a DAO fetched from the shared
 * session that SQLLiteUtil supplies. Saving stamps all four timestamps and assigns the record a
 * local path under the app's private storage, built from its file identifier. Updates refresh only
 * the two modification times.
 */
package com.seltavio.mtc.data.handler;

import android.content.Context;

import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.DaoSession;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.dao.VaultFileDao;

import java.io.File;
import java.util.Date;
import java.util.List;

public class VaultDAOHelper {

    private final DaoSession daoSession;
    private VaultFileDao vaultFileDao;

    public VaultDAOHelper() {
        daoSession = SQLLiteUtil.getDaoSessionInstance();
    }

    public long saveVaultFile(VaultFile vaultFile, Context context) {
        vaultFileDao = daoSession.getVaultFileDao();
        vaultFile.setCreatedAt(new Date());
        vaultFile.setModifiedAt(new Date());
        vaultFile.setLastAccessedAt(new Date());
        vaultFile.setFileModifiedAt(new Date());
        // The path is the private Temp directory, then Vault, then the file identifier; an
        // identifier of abc gives .../app_Temp/Vault/abc. Context.getDir creates app_Temp if it is
        // missing, but neither the Vault folder nor the file is created here.
        vaultFile.setLocalPath(new File(context.getDir("Temp", Context.MODE_PRIVATE), "Vault").getAbsolutePath() + "/" + vaultFile.getFileIdentifier());
        return vaultFileDao.insert(vaultFile);
    }

    public void updateVaultFile(VaultFile vaultFile) {
        vaultFileDao = daoSession.getVaultFileDao();
        vaultFile.setModifiedAt(new Date());
        // Both the record and file modification times move to now; the created and last-accessed
        // times keep their values.
        vaultFile.setFileModifiedAt(new Date());
        vaultFileDao.update(vaultFile);
    }

    public void deleteVaultFile(VaultFile vaultFile) {
        vaultFileDao = daoSession.getVaultFileDao();
        vaultFileDao.delete(vaultFile);
    }

    public List<VaultFile> getAllVaultFiles() {
        vaultFileDao = daoSession.getVaultFileDao();
        return vaultFileDao.queryBuilder().list();
    }

    public VaultFile getVaultFileById(Long id) {
        vaultFileDao = daoSession.getVaultFileDao();
        return vaultFileDao.load(id);
    }

    public void insertAllVaultFiles(List<VaultFile> vaultFiles) {
        vaultFileDao = daoSession.getVaultFileDao();
        // Inserts the whole list in one transaction.
        vaultFileDao.insertInTx(vaultFiles);
    }

    public void deleteAllVaultFiles(List<VaultFile> vaultFiles) {
        vaultFileDao = daoSession.getVaultFileDao();
        // Deletes exactly the given records in one transaction.
        vaultFileDao.deleteInTx(vaultFiles);
    }

    public VaultFile getVaultFileByName(String folderTitle) {
        VaultFile result = null;
        // A null title returns null without querying. Otherwise every record is loaded and names
        // are compared trimmed and upper-cased, with the first match winning.
        if (folderTitle != null) {
            vaultFileDao = daoSession.getVaultFileDao();
            List<VaultFile> folders = vaultFileDao.queryBuilder().list();
            for (VaultFile folder : folders) {
                if (folder.getFileName().toUpperCase().trim().equals(folderTitle.trim().toUpperCase())) {
                    result = folder;
                    break;
                }
            }
        }
        return result;
    }
}
