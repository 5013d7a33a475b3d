package com.seltavio.mtc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.seltavio.mtc";
    public final static String BUILD_TYPE = "release";
    public final static String VERSION_NAME = "1.3.0";
    public final static int VERSION_CODE = 17;
}
