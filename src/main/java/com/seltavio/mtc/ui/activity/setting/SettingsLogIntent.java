package com.seltavio.mtc.ui.activity.setting;

import java.io.Serializable;

/**
 * This class has properties of Formatted Messages and log flags.
 *
 */
public class SettingsLogIntent implements Serializable {

    /**
     * A fixed id keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 2983716921590372287L;

    /**
     * Formatted Messages as a string type.
     */
    private String formattedMessage;

    /**
     * Log Flag as a integer type.
     */
    private int logFlag;

    /**
     * This method returns formattedMessage.
     *
     * @return The formattedMessage.
     */
    public String getFormattedMessage() {
        return formattedMessage;
    }

    /**
     * This method sets the formattedMessage.
     *
     * @param formattedMessage as string type.
     */
    public void setFormattedMessage(String formattedMessage) {
        this.formattedMessage = formattedMessage;
    }

    /**
     * This method returns the log flag.
     *
     * @return The logFlag.
     */
    public int getLogFlag() {
        return logFlag;
    }

    /**
     * This method sets the logFlag.
     *
     * @param logFlag as integer type.
     */
    public void setLogFlag(int logFlag) {
        this.logFlag = logFlag;
    }

    public String toString() {
        // The flag is printed under the label "levelString".
        return "SettingsLogIntent [formattedMessage=" + formattedMessage + ", levelString=" + logFlag + "]";
    }
}
