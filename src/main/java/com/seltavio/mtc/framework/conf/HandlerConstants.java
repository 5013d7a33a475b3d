/*
 * Byte codes naming file actions, list refreshes, button visibility changes and transfer progress,
 * completion and error events. As interface fields they are implicitly public static final. Every
 * value here is distinct, running from 0x01 to 0x23, so one switch can tell any two apart.
 */
package com.seltavio.mtc.framework.conf;

public interface HandlerConstants {

    byte FILE_DOWNLOAD_SINGLE = 0x01;
    byte FILE_DOWNLOAD_MULTIPLE = 0x05;
    /**
     * This 0x06 matches AppConstants.FILE_UPLOAD_MULTIPLE, so codes from the two sets must not
     * share one switch.
     */
    byte FILE_UPLOAD_SINGLE = 0x06;
    byte FILE_UPLOAD_MULTIPLE = 0x07;
    byte FILE_OPENIN = 0x03;
    byte FILE_DOWNLOAD_ONLY = 0x08;
    byte FILE_PREVIEW = 0x02;
    byte FILE_SHARE = 0x04;
    byte FILE_VAULT = 0x09;
    byte FILE_DELETE = 0x0B;
    byte FILE_RENAME = 0x0A;
    byte FILE_MORE = 0x0C;
    byte FILE_CREATE = 0x0D;
    byte FILE_FOLDER_RENAME = 0x0E;


    /* File listing refresh actions */
    byte REFRESH_FILE_LISTING = 0x0F;
    /**
     * A new code must avoid every value already used here, or a switch would read it as the other
     * event.
     */
    byte RECREATE_FILE_LISTING = 0x10;

    /*Multi add button visibility*/
    byte SHOW_ADD_MULTI_BTN = (byte) 0x19;
    byte HIDE_ADD_MULTI_BTN = (byte) 0x1A;

    /*Single download*/
    byte DOWNLOAD_SINGLE_REFRESH_PROGRESS_BAR = (byte) 0x11;
    /*Handler constants*/
    byte DOWNLOAD_ONLY_ON_COMPLETE = 0x12;
    byte DOWNLOAD_SINGLE_ON_COMPLETE = 0x13;
    byte DOWNLOAD_SINGLE_ON_ERROR = 0x16;

    byte DOWNLOAD_MULTIPLE_ON_ERROR = (byte) 0x17;

    byte OPENIN_ON_COMPLETE = 0x14;

    byte SHARE_ON_COMPLETE = 0x15;

    byte UPDATE_ADD_MULTI_BTN_VISIBILITY=(byte) 0x20;
    byte DOWNLOAD_MULTIPLE_ADD_TO_VAULT_ON_COMPLETE = (byte) 0x1F;
    byte UPLOAD_SINGLE_ON_ERROR = (byte) 0x18;
    byte UPLOAD_FILE_ALREADY_EXIST = (byte) 0x1E;
    byte VAULT_ON_COMPLETE = (byte)0x1D;
    byte TRANSFER_PERMISSION_DENIED = (byte) 0x1C;
    byte  DISMISS_PROGRESS_DIALOG = (byte)0x21;
    byte DOWNLOAD_SINGLE_UPDATE_PROGRESS_BAR_FOR_VERIFY = (byte)0x1B;

    /*Multiple download error and completion*/
    byte MULTIPLE_DOWNLOAD_FORBIDDEN_ERROR = (byte) 0x22;

    byte MULTIPLE_DOWNLOAD_ON_COMPLETE_ALL_TRANSFER = (byte) 0x23;

}
