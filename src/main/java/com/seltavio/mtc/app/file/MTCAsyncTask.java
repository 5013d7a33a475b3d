/*
 * Base type for background tasks whose running connection can be closed from outside the task.
 */
package com.seltavio.mtc.app.file;

import android.os.AsyncTask;

public abstract class MTCAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Params, Params> {
    public abstract void closeConnection();
}
