package com.seltavio.mtc.framework.conf;

/**
 * This interface declares all the error codes (custom) in the application<br/>
 */
public interface ErrorCode {

    /**
     * No internet error ocurs when a network is not availablle.
     */
    int NETWORK_NOT_AVAILABLE = 1012;
    /**
     * It is invoked when the user provides an invalid host information on the profile create page.
     */
    int INVALID_HOST = 1013;
    /**
     * It is invoked when the user provides a null URL while creating profile.
     */
    int NULL_URL = 1001;

    /**
     * It is invoked when the user provides a null host while creating profile.
     */
    int NULL_HOST = 1002;

    /**
     * It is invoked when the server responds with an Unauthorized error code.
     */
    int ERROR_Unauthorized = 1009;
    /**
     * It is invoked whan data is failed to save.
     */
    int DATA_SAVE = 1003;
    /**
     * It is invoked when the user provides a a null profile name while creating profile.
     */
    int NULL_PROFILE_NAME = 1004;
    /**
     * It is invoked when the user provides a null username while creating profile.
     */
    int NULL_USERNAME = 1005;
    /**
     * It is invoked when the user does not provide any password while creating profile.
     */
    int NULL_PASSWORD = 1006;
    /**
     * It is invoked when the profile count limit is exceeded.
     */
    int PROFILE_COUNT = 1007;
    /**
     * It is invoked when the constructed url is not valid.
     */
    int INVALID_GS_URL = 1008;
    /**
     * It is invoked when the port no specified by user is invalid.
     */
    int INVALID_PORT = 1011;

    /**
     * It is invoked when profile insertion failed.
     */
    int INSERT_PROFILE = 1010;

    /**
     * It is invoked when the transfer integrity check fails.
     */
    int SYSTEM_TRANSFER_INTEGRITY_FAIL = 1031;

    /**
     * It is invoked when system failed due to disconnection or lost of connection during file transfer.
     */
    int SYSTEM_TRANSFER_NETWORK_FAIL = 1032;

    /**
     * It is invoked when device is out of memory during download.
     */
    int SYSTEM_DOWNLOAD_SPACE_NOT_AVAILABLE = 1033;

    /**
     * It is invoked when SD card is not detected or unmounted.
     */
    int SYSTEM_DOWNLOAD_DISK_NOT_FOUND = 1034;

    /**
     * It is invoked when the SSL handshake fails.
     */
    int SYSTEM_SSL_HANDSHAKE = 1035;


}
