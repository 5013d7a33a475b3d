package com.seltavio.mtc;

import android.app.Application;
import android.content.Context;

/**
 * The application. Its context is kept for code that has none of its own, static initialisers
 * that read resource strings among them, so it is set in onCreate, before any activity starts.
 */
public class MTCApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getResString(int resId) {
        return context.getString(resId);
    }
}
