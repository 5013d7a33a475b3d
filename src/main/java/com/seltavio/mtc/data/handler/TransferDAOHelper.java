/*
 * Holds the shared DAO session, sort selector constants and DAO fields for transfer, vault and
 * cached files; it defines no data operations beyond construction.
 */
package com.seltavio.mtc.data.handler;

import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.CachedFileDao;
import com.seltavio.mtc.data.dao.DaoSession;
import com.seltavio.mtc.data.dao.TransferFileDao;
import com.seltavio.mtc.data.dao.VaultFileDao;

public class TransferDAOHelper {

    private final DaoSession daoSession;

    /**
     * Sort selectors with the same values as ProfileDAOHelper's, plus 4 for downloaded date.
     */
    public static final byte SORT_NOT_REQUIRED = 0;
    public static final byte SORT_BY_NAME = 1;
    public static final byte SORT_BY_CREATED_DATE = 2;
    public static final byte SORT_BY_MODIFIED_DATE = 3;
    public static final byte SORT_BY_DOWNLOADED_DATE = 4;

    private TransferFileDao transferFileDao;
    private VaultFileDao vaultFileDao;
    private CachedFileDao cachedFileDao;

    public TransferDAOHelper() {
        daoSession = SQLLiteUtil.getDaoSessionInstance();
    }
}
