package com.seltavio.mtc.framework.conf;

import android.os.Environment;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingSession;

/**
 * This class maintains all the Application constants.
 */
public class AppConstants {

    /**
     * MTC result code send back to Parent class
     */
    public static final int resultCode = 10;
    /**
     * MTC result code to email as attachment
     */
    public static final int emailResultCode = 189;
    /**
     * MTC result code to email as Preview
     */
    public static final int previewResultCode = 190;
    /**
     * Cached file content provider authority
     */
    public static final String CACHED_FILE_CONTENT_PROVIDER_AUTH = "com.seltavio.mtc.ui.activity.contentprovider.provider";
    /**
     * Cached file content provider class name
     */
    public static final String CACHED_FILE_CONTENT_PROVIDER_CLASS_NAME = "CachedContentFileProvider";
    /**
     * To identify Files fragment.
     */
    public static final String FRAGMENT_FILES = "FILES";
    /**
     * Add to vault request from third party.
     */
    public static final String ADD_TO_VAULT_FROM_THIRD_PARTY = "Add to vault request from third party";

    /**
     * To identify Vault fragment.
     */
    public static final String FRAGMENT_VAULT = "VAULT";
    /**
     * To identify Profile fragment.
     */
    public static final String FRAGMENT_PROFILES = "PROFILES";
    /**
     * To identify Settings fragment.
     */
    public static final String FRAGMENT_SETTINGS = "SETTINGS";
    /**
     * Key to identify fragment
     */
    public static final String FRAGMENT = "FRAGMENT";

    /**
     * To identify Files ActionBar
     */
    public static final int ACTION_BAR_FILES = 0;
    /**
     * To identify Vault ActionBar
     */
    public static final int ACTION_BAR_VAULT = 1;
    /**
     * To identify Profile ActionBar
     */
    public static final int ACTION_BAR_PROFILES = 2;
    /**
     * To identify Settings ActionBar
     */
    public static final int ACTION_BAR_SETTINGS = 3;

    /**
     * Messaging to Files fragment to update profile listing screen.
     */
    public static final String REQUEST_TO_NAVIGATE_TO_PROFILES_LISTING_SCREEN = "Request to navigate to profiles listing screen";
    /**
     * Messaging to Files fragment to update settings listing screen.
     */
    public static final String REQUEST_TO_NAVIGATE_TO_SETTINGS_SCREEN = "Request to navigate to settings screen";
    /**
     * Messaging to Files fragment to update files listing screen.
     */
    public static final String REQUEST_TO_NAVIGATE_TO_FILES_SCREEN = "Request to navigate to files screen";

    /**
     * Request for upload.
     */
    public static final String REQUEST_FOR_UPLOAD_FROM_VAULT = "Request for upload from vault";
    /**
     * Request for forgot password.
     */
    public static final String REQUEST_FORGOT_PASSWORD = "EFTClient/Account/LostPassword.htm";
    /**
     * Request for forgot username.
     */
    public static final String REQUEST_FORGOT_USER_NAME = "EFTClient/Account/LostUsername.htm";
    /**
     * Request code for reset password.
     */
    public static final int REQ_RESET_PASSWORD = 1;
    /**
     * Request code to create a new profile
     */
    public static final int REQ_CODE_ADD_NEW_PROFILE = 2;
    /**
     * Request code to launch airplane mode settings
     */
    public static final int REQ_LAUNCH_AIRPLANE_MODE_SETTINGS = 4;
    /**
     * Request code to launch Gallery
     */
    public static final int REQ_LAUNCH_GALLARY = 13;
    /**
     * Request code to launch File Explorer.
     */
    public static final int REQ_LAUNCH_FILE_EXPLORER = 14;
    /**
     * Request code to launch another app's explorer.
     */
    public static final int REQ_LAUNCH_OTHER_APP_EXPLORER = 15;
    /**
     * Request code to launch Vault.
     */
    public static final int REQ_LAUNCH_VAULT = 20;
    /**
     * Request code to launch Multi Select mode
     */
    public static final int REQ_MULTI_SELECT = 16;
    /**
     * Request code to multi select delete. If user has chosen multiple files to delete.
     */
    public static final int REQ_MULTIPLE_DELETE = 17;
    /**
     * Request code to add to vault from connect fragment.
     */
    public static final int REQ_MULTIPLE_ADD_TO_VAULT = 18;
    /**
     * Request code to upload from vault / multi select vault.
     */
    public static final int REQ_MULTIPLE_VAULT_UPLOAD = 19;

    /**
     * Byte constants here are compile-time constants, so javac copies their values into the
     * classes that use them; changing one means rebuilding every user. Profile modes 1 to 3 must
     * stay distinct.
     */
    public static final byte PROFILE_MODE_CREATE = 1;
    public static final byte PROFILE_MODE_EDIT = 2;
    public static final byte PROFILE_MODE_SINGLE_CLICK = 3;

    /*Single click URL scheme and protocols*/
    public static final String EFT_SINGLE_CLICK_URL_STARTS_WITH = "mtcapp";
    public static final String EFT_SINGLE_CLICK_URL_HTTPS_PROTOCOL = "https";
    public static final String EFT_SINGLE_CLICK_URL_HTTP_PROTOCOL = "http";

    /**
     * To identify navigation from app icon launch.
     */
    public static final String IS_LAUNCHED_FROM_SPLASH_SCREEN = "IS_LAUNCHED_FROM_SPLASH_SCREEN";
    /**
     * Key for passcode switch state to be carried accross screens (so we can enable correct passcode page).
     */
    public static final String IS_PASSCODE_SWITCH_ENABLED = "IS_PASSCODE_SWITCH_ENABLED";

    /**
     * To identify webviewurl from webviewfragment.
     */
    public static final String WEBVIEW_URL = "WEBVIEW_URL";

    /*Bundle keys */
    public static final String REQ_MULTI_SELECT_MODE = "MULTI_SELECT_MODE";

    /*Directory listing modes*/
    public static final byte DIRECTORYLIST_MODE_CONNECT_LIST = 0x01;
    /**
     * Listing modes 0x01 to 0x06 act as selectors; a new mode needs a byte not already in this
     * run.
     */
    public static final byte DIRECTORYLIST_MODE_LIST = 0x02;
    public static final byte DIRECTORYLIST_MODE_FETCH_FROM_DATABASE = 0x03;
    public static final byte DIRECTORYLIST_MODE_CONNECT_PROFILE_LASTCREATED = 0x04;
    public static final byte DIRECTORYLIST_MODE_NO_PROFILE = 0x05;
    public static final byte DIRECTORYLIST_MODE_CONNECT_TO_LASTCONNECTED_PATH = 0x06;

    /**
     * Path separator
     */
    public static final String FILE_SEPARATOR = "/";
    /**
     * Used to modify the request path to get directory listing
     */
    public static final String FILE_LISTING_URL = "?json";
    /* for profile icon downloading */
    public static final String PROFILE_ICON_DOWNLOAD_URL = "/EFTClient/wtc/icon.png";

    /**
     * Same paths as REQUEST_FORGOT_USER_NAME and REQUEST_FORGOT_PASSWORD but with a leading slash,
     * for appending to a base with no trailing separator. Pick the form that avoids a doubled or
     * missing "/".
     */
    public static final String URI_LOST_USERNAME = "/EFTClient/Account/LostUsername.htm";
    public static final String URI_LOST_PASSWORD = "/EFTClient/Account/LostPassword.htm";

    /**
     * Shares one number space with the other REQ_ codes in this class; results come back keyed
     * only by the integer, so a new code needs an unused value.
     */
    public static final int REQ_RETRY_PASSWORD = 3;
    public static final int REQ_MULTIPLE_UPLOAD = 12;
    public static final int REQ_MULTIPLE_DOWNLOAD = 11;

    /* Action based request types for immidiate listing */
    public static final byte FILE_DOWNLOAD_ONLY = 8;


    /* File actions handled by the client */
    public static final byte FILE_DOWNLOAD_SINGLE = 0x01;
    /**
     * These, FILE_DOWNLOAD_SINGLE, FILE_DOWNLOAD_ONLY and the preview, open-in, share and more
     * codes carry the same numbers as their HandlerConstants namesakes, as do vault, rename,
     * delete and create.
     */
    public static final byte FILE_DOWNLOAD_MULTIPLE = 0x05;
    public static final byte FILE_UPLOAD_MULTIPLE = 0x06;

    public static final byte FILE_VAULT = 0x09;
    public static final byte FILE_DELETE = 0x0B;
    public static final byte FILE_RENAME = 0x0A;
    public static final byte FILE_CREATE = 0x0D;
    public static final byte FILE_FOLDER_DELETE = 0x0F;
    public static final byte FILE_FOLDER_RENAME = 0x0E;
    public static final byte FILE_MULTIPLE_ADD_TO_VAULT = 0x10;

    /**
     * Vault menu ids 1 to 6 overlap the ID_ values below, so an id has meaning only together with
     * the menu it came from.
     */
    public static final int VAULT_UPLOAD = 1;
    public static final int VAULT_PREVIEW = 2;
    public static final int VAULT_OPENIN = 3;
    public static final int VAULT_SHARE = 4;
    public static final int VAULT_RENAME = 5;
    public static final int VAULT_DELETE = 6;
    /**
     * ID_ values run from 1 to 14 without gaps, ending at ID_ABORT.
     */
    public static final int ID_DOWNLOAD = 1;
    public static final int ID_PREVIEW = 2;
    public static final int ID_OPENIN = 3;
    public static final int ID_VAULT = 4;
    public static final int ID_SHARE = 5;
    public static final int ID_RENAME = 6;
    public static final int ID_DELETE = 7;
    public static final int ID_MORE = 8;
    public static final int ID_CREATE = 9;
    public static final int ID_FOLDER_RENAME = 10;
    public static final int ID_FOLDER_DELETE = 11;
    public static final int ID_SINGLE_UPLOAD = 12;
    public static final int ID_SINGLE_DOWNLOAD_PREVIEW = 13;
    public static final int ID_ABORT = 14;

    /**
     * Connect Properties.
     */
    public static final byte CONNECTION_PROPERTY_FIXED_STREAMING = 1;

    /**
     * Connection property selectors 1 to 4; each names one connection option and must stay
     * distinct.
     */
    public static final byte CONNECTION_PROPERTY_FOLLOW_REDIRECTS = 2;

    public static final byte CONNECTION_PROPERTY_KEEP_ALIVE = 3;

    public static final byte CONNECTION_PROPERTY_FILE_TRNSFER_EXPECT = 4;

    /**
     * Header field keys.
     */
    public static final String REQUEST_PROPERTY_CONNECTION = "Connection";

    public static final String REQUEST_PROPERTY_USER_AGENT = "User-Agent";

    public static final String REQUEST_PROPERTY_AUTHORIZATION = "Authorization";

    public static final String MOBILE_POLICYS_SETTINGS_URL = "/webservice/mobilepolicysettings";

    public static final String REQUEST_HEADER_ALLOW_SHARING = "AllowSharing";
    public static final String REQUEST_HEADER_ALLOW_OFFLINE_SAVE = "AllowOfflineSave";
    public static final String REQUEST_HEADER_ALLOW_PW_SAVING = "AllowPWSaving";
    public static final String REQUEST_HEADER_ALLOW_FILE_OPEN = "AllowFileOpen";
    public static final String REQUEST_HEADER_ALLOW_CACHING = "AllowCaching";

    public static final String REQUEST_PROPERTY_CONTENT_TYPE = "Content-Type";

    /**
     * Value(s) for header field keys.
     */
    public static String REQUEST_PROPERTY_VALUE_USER_AGENT = "EFT-Mobile-Client/";

    /**
     * The trailing space belongs to the HTTP Basic scheme: the Base64 credentials follow directly,
     * e.g. "Basic " + "dXNlcjpwYXNz" for "user:pass".
     */
    public static final String REQUEST_PROPERTY_BASIC = "Basic ";

    public static final String REQUEST_PROPERTY_VALUE_CONNECTION = "Keep-Alive";

    public static final String REQUEST_PROPERTY_JSON_APPLICATION = "application/json";

    /**
     * Custom header key for mobile client settings.
     */
    public static final String REQUEST_PROPERTY_X_MOBILE_CLIENT = "X-Mobile-Client-Settings";

    /**
     * Value of the mobile client settings header.
     */
    public static final String REQUEST_PROPERTY_VALUE_X_MOBILE_CLIENT = "true";

    /**
     * Content-Length field key, used for file transfer.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_CONTENT_LENGTH = "Content-Length";

    /**
     * Content-Range field key, used for file transfer.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_CONTENT_RANGE = "Content-Range";

    /**
     * Last-Modified field key, used for file transfer.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_MODIFIED_DATE = "Last-Modified";

    /**
     * Expect field key, used for RE-TRANSMISSION and INTEGRITY CHECK.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_EXPECT = "Expect";

    /**
     * Expect field value.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_EXPECT_VALUE = "100-continue";

    /**
     * Range field key, used for RE-TRANSMISSION and INTEGRITY CHECK.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_FILE_RANGE = "Range";

    /**
     * X-CRC field key, used for RE-TRANSMISSION and INTEGRITY CHECK.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_X_CRC = "X-CRC";

    /**
     * X-GET-CRC field key, used for RE-TRANSMISSION and INTEGRITY CHECK.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_X_GET_CRC = "X-GET-CRC";

    /**
     * X-GET-CRC field value, used for RE-TRANSMISSION and INTEGRITY CHECK.
     */
    public static final String REQUEST_PROPERTY_FILE_TRNSFER_X_GET_CRC_VALUE = "true";

    /**
     * Constant flag to isVaultFile (for differentiating between vault/connect screens).
     */
    public static boolean isVaultFile = false;

    /**
     * Flag indicating whether the policy has been checked.
     */
    public static boolean isPolicyChecked = false;

    /**
     * Non-final statics from here on are process-wide state shared by every screen and thread.
     * They return to their initial values when the process restarts, and CURRENT_USERNAME,
     * CURRENT_PASSWORD and LAST_CONNECTED_PATH are null until assigned.
     */
    public static String CURRENT_MOREACTION_ITEM = "CURRENT_MOREACTION_ITEM";
    public static String CURRENT_USERNAME;
    public static String CURRENT_PASSWORD;
    public static final String USERNAME_LAST_CONNECTED_ = "USERNAME_LAST_CONNECTED_";
    public static final String PASSWORD_LAST_CONNECTED = "PASSWORD_LAST_CONNECTED";
    public static String LAST_CONNECTED_PATH;
    public static boolean APP_SESSION = false;

    /**
     * 0x38 lies above every HandlerConstants message code (highest 0x23) and above the 0x33 to
     * 0x37 codes here, so it cannot be taken for one of them.
     */
    public static final byte NETWORK_STATE_CHANGED = 0x38;

    /**
     * Read once when this class is initialised; a later change to external storage is not
     * reflected, and first use of the class calls into Environment.
     */
    public static final String sysPath = Environment
            .getExternalStorageDirectory().getPath();

    public static boolean isCacheFilesDeletedBeforeDownload = false;
    public static boolean IS_CONNECT_WITH_ONETIME_PASS = false;

    public static boolean isRefreshFromCache = false;

    /**
     * Whether downloads go to external storage.
     */
    public static final boolean IS_DOWNLOAD_TO_EXTERNAL = false;
    /**
     * Confirm email key
     */
    public static final String CONFIRM_USER_EMAIL = "&email_confirm=";
    /**
     * New password
     */
    public static final String CHANGE_NEW_PASS = "&newpassword=";
    /**
     * New confirmation password
     */
    public static final String CHANGE_NEW_CONFIRM_PASS = "&newpassword_confirm=";
    /**
     * Change password
     */
    public static final String CHANGE_PASSWORD = "/changepassword.cgi";
    /**
     * User name key
     */
    public static final String USER_NAME = "username=";
    /**
     * User email key for lost password
     */
    public static final String USER_EMAIL_LOST_PASSWORD = "&useremail=";
    /**
     * User email key
     */
    public static final String USER_EMAIL = "email=";

    /*Values for Rename.*/
    public static final String RENAME = "?destination=";
    /*Key for current password in change password*/
    public static final String CHANGE_CURRENT_PASS = "currentpassword=";

    /*Directory names for the app's storage.*/

    public static final String VAULT_FOLDER = "Vault";
    /**
     * Folder names only, not paths; they must stay distinct so the folders do not collide.
     */
    public static final String TEMP_FOLDER = "Temp";
    public static final String CACHE_FOLDER = "Cache";
    public static final String LOGS_ZIP_FOLDER = "Logs";

    /**
     * Upper bounds on length: a 21-character profile name exceeds MAX_SIZE_PROFILE_NAME.
     */
    public static final int MAX_SIZE_PROFILE_NAME = 20;
    public static final int MAX_SIZE_PROFILE_CREATED = 50;

    /**
     * Please wait dialog message
     */
    public static String DIALOG_PLEASE_WAIT_MSG = MTCApp.getResString(R.string.app_constants_dialog_please_wait_msg);

    /**
     * Executor Service Thread related constants
     */
    public static final long KEEP_ALIVE_TIME = 5;
    /**
     * If these feed a ThreadPoolExecutor, equal core and max sizes fix the pool size. "Single"
     * runs one task at a time and "multiple" three. With a queue of BLOCKING_QUEUE_SIZE, a
     * multiple pool holds 3 + 10 = 13 tasks and rejects the next.
     */
    public static final int EXECUTOR_CORE_SIZE_SINGLE = 1;
    public static final int EXECUTOR_MAX_SIZE_SINGLE = 1;
    public static final int EXECUTOR_CORE_SIZE_MULTIPLE = 3;
    public static final int EXECUTOR_MAX_SIZE_MULTIPLE = 3;
    public static final int BLOCKING_QUEUE_SIZE = 10;

    /**
     * Default Profile name.
     */
    public static final String DEFAULT_PROFILE_NAME = MTCApp.getResString(R.string.app_constants_default_profile_name);

    /**
     * 8 * 1024 = 8192 per chunk; a 1,048,576-byte file moves in 128 chunks.
     */
    public static final int DOWNLOAD_CHUNK_SIZE = 8 * 1024;

    public static final int UPLOAD_CHUNK_SIZE = 8 * 1024;

    public static int FILE_NAME_MAX_CHARACTERS = 255;
    /**
     * The value is part of each timeout's name, so a changed value needs a rename as well. These
     * are non-final and can be reassigned at runtime.
     */
    public static int CONNECTION_TIMEOUT_20000 = 20000;
    public static int CONNECTION_READ_TIMEOUT_60000 = 60000;
    public static int CONNECTION_TIMEOUT_2000_FOR_POLICY_REQUEST_CACHE_FILE = 2000;

    /**
     * Max retry count
     */
    public static final int MAX_CONNECTION_RETRY = 3;

    /**
     * Each even value sorts one way and the next odd value reverses it: 0/1 by name, 2/3 by size,
     * 4/5 by age.
     */
    public static final int PROFILE_SORTING_ORDER_A_Z = 0;
    public static final int PROFILE_SORTING_ORDER_Z_A = 1;
    public static final int PROFILE_SORTING_ORDER_SMALL_LARGE = 2;
    public static final int PROFILE_SORTING_ORDER_LARGE_SMALL = 3;
    public static final int PROFILE_SORTING_ORDER_OLD_NEW = 4;
    public static final int PROFILE_SORTING_ORDER_NEW_OLD = 5;

    /*Used for passing value of the more options item that user has been opened*/
    public static final byte FILE_PREVIEW = 0x02;
    public static final byte FILE_OPENIN = 0x03;
    public static final byte FILE_SHARE = 0x04;
    public static final byte FILE_MORE = 0x0C;


    /**
     * 0x33 to 0x35 and 0x37 sit above the HandlerConstants range, so they do not clash with its
     * message codes.
     */
    public static final byte GET_PREVIEW_ID = 0x33;
    public static final byte GET_OPENIN_ID = 0x34;
    public static final byte GET_SHARE_ID = 0x35;

    public static final byte MORE_ACTIONS_SINGLE_DOWNLOAD = 0x37;

    public static final String PASSWORD="Password";

    /**
     * Filled from string resources during class initialisation. MTCApp must be able to resolve
     * resources before this class is first touched, and a later locale change does not update
     * these labels.
     */
    public static final String MORE_FOL_CREATE =MTCApp.getResString(R.string.app_constants_more_fol_create);
    public static final String MORE_FOL_RENAME = MTCApp.getResString(R.string.app_constants_more_fol_rename);
    public static final String MORE_FOL_DELETE =MTCApp.getResString(R.string.app_constants_more_fol_delete);
    public static final String MORE_DOWNLOAD =MTCApp.getResString(R.string.app_constants_more_download);
    public static final String MORE_PREVIEW =MTCApp.getResString(R.string.app_constants_more_preview);
    public static final String MORE_OPENIN =MTCApp.getResString(R.string.app_constants_more_openin);
    public static final String MORE_VAULT =MTCApp.getResString(R.string.app_constants_more_vault);
    public static final String MORE_SHARE =MTCApp.getResString(R.string.app_constants_more_share);
    public static final String MORE_RENAME =MTCApp.getResString(R.string.app_constants_more_rename);
    public static final String MORE_DELETE =MTCApp.getResString(R.string.app_constants_more_delete);
    public static final String MORE_MORETEXT = MTCApp.getResString(R.string.app_constants_more_moretext);

    public static final String MORE_ABORT =MTCApp.getResString(R.string.app_constants_more_abort);
    public static final String MORE_UPLOAD = MTCApp.getResString(R.string.app_constants_more_upload);

    /*Certificate detail labels*/
    public static final String CT_SIGNATURE_ALGORITHM_NAME = "SIGNATURE ALGORITHM NAME";
    public static final String CT_SERIAL_NUMBER = "SERIAL NUMBER";
    public static final String CT_ISSUER = "ISSUER";
    public static final String CT_ISSUER_NAME = "ISSUER NAME";
    public static final String CT_FINGER_PRINT = "FINGER PRINT";
    public static final String CT_SUBJECT = "SUBJECT";
    public static final String CT_VALID_FROM="VALID FROM";
    public static final String CT_VALID_UNTIL="VALID UNTIL";
    public static final String CT_ALGORITHM="ALGORITHM";
    public static final String CT_PUBLIC_KEY="PUBLIC KEY";

    public static final String CT_VERSION_NUMBER="VERSION NUMBER";
    public static final String CT_SIGNATURE_DATA="SIGNATURE DATA";
    /**
     * Logging related
     */
    public static boolean LOG_COMMUNICATIONS;
    /**
     * Logging flags default to false and logsession to null until assigned.
     */
    public static boolean LOG_OPERATIONS;
    public static boolean PURGE_LOGS;

    /**
     * Current logging session
     */
    public static LoggingSession logsession;

    public static final String VAULT_FOLDER_PATH_FOR_CONTENT_PROVIDER = "VAULT_FOLDER_PATH";
    /**
     * VAULT_FOLDER_PATH_FOR_CONTENT_PROVIDER is only a key name; the path itself stays null until
     * assigned.
     */
    public static String VAULT_FOLDER_PATH = null;


    /**
     * Starts as true and can be changed at runtime, since it is not final.
     */
    public static boolean GLOBAL_SETTINGS_PASSWORD_SAVE = true;
}
