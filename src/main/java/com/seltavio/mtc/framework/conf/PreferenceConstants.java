package com.seltavio.mtc.framework.conf;

/**
 * Keys and values stored in the SharedPreferences
 */
public interface PreferenceConstants {

    /**
     * This is the value that determines if this is the first launch of the app or an update.
     */
    String APP_IS_FIRST_LAUNCH = "APP_IS_FIRST_LAUNCH";

    /**
     * This value determines if the user opted for automatically connected to the last connected path.
     */
    String APP_LASTCONNECTEDPATH_LAUNCH = "APP_CONNECT_TO_LAST_PATH";
    /**
     * This value indicates which profile ID is the connected one.
     */
    String APP_CONNECT_PROFILE_ID = "PROFILE_ID";

    /**
     * This value indicates the time at which the app last launched.
     */
    String APP_LAUNCHED_AT = "LAUNCHED_AT";

    /**
     * This value determines if a profile is connected.
     */
    String IS_PROFILE_CONNECTED = "IS_PROFILE_CONNECTED";

    /**
     * This value determines the log level.
     */
    String APP_LOG_OPERATIONS = "LOG_OPERATIONS";
    /**
     * Disabled. No messages to be written.
     */
    int APP_LOG_OPERATIONS_DISABLED = 113;

    /**
     * Enabled. All the messages to be written.
     */
    int APP_LOG_OPERATIONS_ENABLED = 112;

    /**
     * This value determines the communication log level.
     */
    String APP_LOG_COMMUNICATIONS = "LOG_COMMUNICATIONS";
    /**
     * Disabled. No communication messages to be written.
     */
    int APP_LOG_COMMUNICATIONS_DISABLED = 115;

    /**
     * Enabled. All the messages to be written.
     */
    int APP_LOG_COMMUNICATIONS_ENABLED = 114;

    /**
     * This value determines the likelihood of purging the old log entries.
     */
    String APP_PURGE_LOGS = "PURGE_LOGS";
    /**
     * Disabled. No old log entries to be purged.
     */
    int APP_PURGE_LOGS_DISABLED = 117;

    /**
     * Enabled. Old log entries to be purged.
     */
    int APP_PURGE_LOGS_ENABLED = 116;

    /**
     * Disabled. Passwords are not to be saved.
     */
    int APP_SAVE_PASSWORD_DISABLED = 119;

    /**
     * Enabled. Passwords are to be saved.
     */
    int APP_SAVE_PASSWORD_ENABLED = 118;

    /**
     * This key stores the flag that tells if the seek bar default is required.
     */
    String APP_SET_SEEKBAR_DEFAULT_FLAG = "SEEKBAR_DEFAULT_REQUIRED";

    /**
     * This key stores the flag that tells if the user traced the seek bar.
     */
    String APP_USER_SEEKBAR_TRACED = "SEEKBAR_TRACED";


    /**
     * This key stores the path of the user preference file to be removed.
     */
    String USER_PREF_FILE_TO_BE_REMOVED = "USER_PREF_FILE_TO_BE_REMOVED";



    /**
     * This key stores the icon color for image files.
     */
    String SETTINGS_IMAGE_FILE_ICON_COLOR = "SETTING_IMAGE_FILE_ICON_COLOR";

    /**
     * This key stores the icon color for text files.
     */
    String SETTINGS_TEXT_FILE_ICON_COLOR = "SETTING_TEXT_FILE_ICON_COLOR";


    /**
     * This key stores the icon color for audio files.
     */
    String SETTINGS_AUDIO_FILE_ICON_COLOR = "SETTING_AUDIO_FILE_ICON_COLOR";

    /**
     * This key stores the icon color for video files.
     */
    String SETTINGS_VIDEO_FILE_ICON_COLOR = "SETTING_VIDEO_FILE_ICON_COLOR";

    /**
     * This key stores the icon color for development files.
     */
    String SETTINGS_DEV_FILE_ICON_COLOR = "SETTING_DEV_FILE_ICON_COLOR";

    /**
     * This key stores the icon color for document files.
     */
    String SETTINGS_DOC_FILE_ICON_COLOR = "SETTING_DOC_FILE_ICON_COLOR";


    /**
     * This key stores the icon color for archive files.
     */
    String SETTINGS_ARCHIEVE_FILE_ICON_COLOR = "SETTING_ARCHIEVE_FILE_ICON_COLOR";

    /**
     * This key stores the icon color for PDF files.
     */
    String SETTINGS_PDF_FILE_ICON_COLOR = "SETTING_PDF_FILE_ICON_COLOR";

    /**
     * This key stores the icon color for presentation files.
     */
    String SETTINGS_PRESENTATION_FILE_ICON_COLOR = "SETTING_PRESENTATION_FILE_ICON_COLOR";

    /**
     * This key stores the icon color for spreadsheet files.
     */
    String SETTINGS_SPREAD_SHEET_FILE_ICON_COLOR = "SETTING_SPREAD_SHEET_FILE_ICON_COLOR";


    /**
     * This key stores the icon color for web files.
     */
    String SETTINGS_WEB_FILE_ICON_COLOR = "SETTING_WEB_FILE_ICON_COLOR";


    /**
     * This key stores the icon color for unknown files.
     */
    String SETTINGS_UNKNOWN_FILE_ICON_COLOR = "SETTING_UNKNOWN_FILE_ICON_COLOR";


    /**
     * This key stores the icon color for program files.
     */
    String SETTINGS_PROGRAM_FILE_ICON_COLOR = "SETTING_PROGRAM_FILE_ICON_COLOR";


    /**
     * This key stores the folder RGB value for the light theme.
     */
    String SETTINGS_LIGHT_FOLDER_RGB_VALUE = "SETTINGS_LIGHT_FOLDER_RGB_VALUE";

    /**
     * This key stores the folder RGB value for the dark theme.
     */
    String SETTINGS_DARK_FOLDER_RGB_VALUE = "SETTINGS_DARK_FOLDER_RGB_VALUE";

    /**
     * This key stores the file RGB value for the light theme.
     */
    String SETTINGS_LIGHT_FILE_RGB_VALUE = "SETTINGS_LIGHT_FILE_RGB_VALUE";

    /**
     * This key stores the file RGB value for the dark theme.
     */
    String SETTINGS_DARK_FILE_RGB_VALUE = "SETTINGS_DARK_FILE_RGB_VALUE";

    /**
     * This key stores the file text color for the light theme.
     */
    String SETTINGS_LIGHT_FILE_TEXT_COLOR = "SETTINGS_LIGHT_FILE_TEXT_COLOR";

    /**
     * This key stores the file text color for the dark theme.
     */
    String SETTINGS_DARK_FILE_TEXT_COLOR = "SETTINGS_DARK_FILE_TEXT_COLOR";

    /**
     * This key stores the file modified text color for the light theme.
     */
    String SETTINGS_LIGHT_FILE_MODIFIED_TEXT_COLOR = "SETTINGS_LIGHT_FILE_MODIFIED_TEXT_COLOR";

    /**
     * This key stores the background value for light file version of FileList window
     */
    String SETTINGS_LIGHT_FILE_LIST_BACKGROUND = "SETTINGS_LIGHT_FILE_LIST_BACKGROUND";

    /**
     * This key stores the color view background for light file version of FileList window
     */
    String SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND = "SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND";

    /**
     * This key stores the divider background for light file version of FileList window
     */
    String SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND = "SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND";

    /**
     * This key stores the background value for dark file version of FileList window
     */
    String SETTINGS_DARK_FILE_LIST_BACKGROUND = "SETTINGS_DARK_FILE_LIST_BACKGROUND";

    /**
     * This key stores the background value for ActionBar for light theme
     */
    String SETTINGS_LIGHT_ACTION_BAR_BACKGROUND = "SETTINGS_LIGHT_ACTION_BAR_BACKGROUND";

    /**
     * This key stores the background value for ActionBar for dark theme
     */
    String SETTINGS_DARK_ACTION_BAR_BACKGROUND = "SETTINGS_DARK_ACTION_BAR_BACKGROUND";

    /**
     * Tells the state of theme either light/ dark
     */
    String SETTINGS_ENABLE_LIGHT_THEME = "SETTINGS_ENABLE_LIGHT_THEME";


    /**
     * This key stores the drawable to set the background for light file text view
     */
    String SETTINGS_LIGHT_FILE_CRUM_BACKGROUND = "SETTINGS_LIGHT_FILE_CRUM_BACKGROUND";

    /**
     * This key stores the drawable to set the background for dark file text view
     */
    String SETTINGS_DARK_FILE_CRUM_BACKGROUND = "SETTINGS_DARK_FILE_CRUM_BACKGROUND";

    /**
     * This key stores the header text color for ActionBar in File Settings
     */
    String SETTINGS_ACTION_BAR_HEADER_TEXT_COLOR = "SETTINGS_ACTION_BAR_HEADER_TEXT_COLOR";

    /**
     * This key stores the background color for the save and connect button
     */
    String SETTINGS_SAVE_CONNECT_BUTTON_BACKGROUND_COLOR = "SETTINGS_SAVE_CONNECT_BUTTON_BACKGROUND_COLOR";

    /**
     * This key stores the background color for the send email button
     */
    String SETTINGS_SEND_EMAILBUTTON_BACKGROUND_COLOR = "SETTINGS_SEND_EMAILBUTTON_BACKGROUND_COLOR";

    /**
     * This key stores the text color for Profile window select for edit or forgot password
     */
    String SETTINGS_PROFILE_FORGOT_TEXT_COLOR = "SETTINGS_PROFILE_FORGOT_TEXT_COLOR";

    /**
     * This key stores the color for the edit profile icon
     */
    String SETTINGS_PROFILE_EDIT_ICON_COLOR = "SETTINGS_PROFILE_EDIT_ICON_COLOR";

    /**
     * This key stores the color for the profile menu done item
     */
    String SETTINGS_PROFILE_MENU_DONE_COLOR = "SETTINGS_PROFILE_MENU_DONE_COLOR";

    /**
     * This key stores the color for the multi select checkbox
     */
    String SETTINGS_MULTI_SELECT_CHECKBOX_COLOR = "SETTINGS_MULTI_SELECT_CHECKBOX_COLOR";


    /**
     * This key stores the color for window which appears when items are selected, i.e Copy window in header
     */
    String SETTINGS_MULTI_SELECT_WINDOW_BACKGROUND = "SETTINGS_MULTI_SELECT_WINDOW_BACKGROUND";


    /**
     * This key stores the color for window which appears when menu action icon is clicked to select quick action
     */
    String SETTINGS_QUICK_ACTION_WINDOW_BACKGROUND = "SETTINGS_QUICK_ACTION_WINDOW_BACKGROUND";

    /**
     * This key stores the background for the more action icon
     */
    String SETTINGS_MORE_ACTION_ICON_BACKGROUND = "SETTINGS_MORE_ACTION_ICON_BACKGROUND";

    /**
     * This key stores the color for light theme for file list menu icon
     */
    String SETTINGS_FILE_LIST_LIGHT_MENU_ICON_COLOR = "SETTINGS_FILE_LIST_LIGHT_MENU_ICON_COLOR";

    /**
     * This key stores the finished status of first launch
     */
    String SETTINGS_FINISHED_FIRST_LAUNCH = "SETTINGS_FINISHED_FIRST_LAUNCH";

    /**
     * This key stores if navigating to the last connected profile is enabled
     */
    String SETTINGS_NAVIGATE_TO_LAST_CONNECTED = "SETTINGS_NAVIGATE_TO_LAST_CONNECTED";

    /**
     * This key stores if password lock is enabled or not
     */
    String IS_PASSWORD_LOCK_ENABLED = "IS_PASSWORD_LOCK_ENABLED";

    /**
     * This key stores if saving passwords is enabled or not
     */
    String IS_SAVE_PASSWORD_ENABLED = "IS_SAVE_PASSWORD_DISABLED";

    /**
     * This key stores wrong password attempts
     */
    String APP_WRONG_PASSWORD_ATTEMPS = "APP_WRONG_PASSWORD_ATTEMPS";

    /**
     * This key stores the password lock value
     */
    String APP_PASSWORD_LOCK_KEY = "APP_PASSWORD_LOCK_KEY";

    /**
     * This key stores the next interval for password attempts
     */
    String APP_PASSWORD_ATTEMPS_NEXT_INTERVAL = "APP_PASSWORD_ATTEMPS_NEXT_INTERVAL";

    /**
     * This key stores the time in millis of password attempts
     */
    String APP_PASSWORD_ATTEMPS_TIME_IN_MILLIS = "APP_PASSWORD_ATTEMPS_TIME_IN_MILLIS";

    /**
     * This key stores the local sequence of password attempts
     */
    String APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE = "APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE";

    /**
     * This key stores the flag for initializing the file icons for file list
     */
    String INIT_DRAW_FILE_ICONS = "INIT_DRAW_FILE_ICONS";
    /**
     * This key stores the flag for showing the server security policy
     */
    String SETTINGS_SHOW_SERVER_SECURITY_POLICY = "SETTINGS_SHOW_SERVER_SECURITY_POLICY";

    /**
     * This value indicates what should be the startup behaviour.
     */
    String APP_LAUNCH_MODE = "APP_LAUNCH_MODE";

    /**
      *     Saved. A saved Profile not used today with the connected path to default.
     */
    int APP_LAUNCH_MODE_SAVED = 1;

    /**
     *     Connected. A Profile saved and used today refering to the earliest connected path.
     */
    int APP_LAUNCH_MODE_CONNECTED = 2;


    /**
     *     No Profile. Skip profile selection and get forwarded to Start Up Screen.
     */
    int APP_LAUNCH_MODE_NO_PROFILE = 0;

    /**
     *     Navigation mode "no profile".
     */
    int APP_NAVIGATION_MODE_NO_PROFILE = 3;

    /**
     *     Navigate to a saved profile in which connection to default path is requested
     */
    int APP_NAVIGATION_MODE_SAVED = 4;

    /**
     *     Navigate to connected state
     */
    int APP_NAVIGATION_MODE_CONNECTED = 5;

    /**
     * This is the launch mode which connects to the last created profile.
     */
    int APP_LAUNCH_MODE_CONNECT_PROFILE_LASTCREATED = 7;

    /**
     * This mode indicates navigation for a vault upload
     */
    int APP_NAVIGATION_MODE_VAULT_UPLOAD = 8;

    /**
     * This mode indicates navigation to the settings screen
     */
    int APP_NAVIGATION_MODE_SETTINGS_SCREEN = 9;

    /**
     *     Navigate to a saved profile in which directory list is seleted and connection to directory list to be initiated.
     */
    int APP_NAVIGATION_MODE_DIRECTORYLIST_PROFILE_CONNECT= 6;



    /**
     * This is the launch mode which indicates the startup it initiated from a third party app
     */
    int APP_LAUNCH_MODE_VAULT_FROM_THIRD_PARTY = 120;

    /**
     * This value determines if the user opted for automatically clearing the profile cache.
     */
    String APP_CLEAR_PROFILE_CACHE = "CLEAR_PROFILE_CACHE";

    /**
     * This value determines if the user opted for automatically clearing the vault cache.
     */
    String APP_CLEAR_VAULT_CACHE = "CLEAR_VAULT_CACHE";

    /**
     * Enabled. The profile cache to be cleared.
     */
    int APP_CLEAR_PROFILE_CACHE_ENABLED = 108;

    /**
     * Disabled. The profile cache to be kept.
     */
    int APP_CLEAR_PROFILE_CACHE_DISABLED = 109;

    /**
     * Enabled. The vault cache to be cleared.
     */
    int APP_CLEAR_VAULT_CACHE_ENABLED = 110;

    /**
     * Disabled. The vault cache to be kept.
     */
    int APP_CLEAR_VAULT_CACHE_DISABLED = 111;

    /**
     * This key stores the order in which the profiles are listed ( Creation/ Last Connected / Alphabetical)
     */
    String PROFILE_SORTING_ORDER = "PROFILE_SORTING_ORDER";

    /**
     * This key stores the total capacity of internal memory
     */
    String DEVICE_INTERNAL_MEMORY = "INTERNAL_MEMORY";
}
