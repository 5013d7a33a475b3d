package com.seltavio.mtc.data;

import android.database.sqlite.SQLiteDatabase;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.data.dao.DaoMaster;
import com.seltavio.mtc.data.dao.DaoSession;

/**
 * Holds the one greenDAO session over the app database that every DAO helper shares.
 */
public class SQLLiteUtil {

	private static DaoSession daoSession;

	/**
	 * Opens the database with the application context on first use. Synchronized, because DAO
	 * helpers are built on transfer threads as well as on the UI thread.
	 */
	public static synchronized DaoSession getDaoSessionInstance() {
		if (daoSession == null) {
			SQLiteDatabase db = new DaoMaster.OpenHelper(MTCApp.getContext(), "mtc.db").getWritableDatabase();
			daoSession = new DaoMaster(db).newSession();
		}
		return daoSession;
	}
}
