package com.seltavio.mtc.framework.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Class DateUtil Contains utility methods that allow to do date operations.
 */
public class DateUtil {

    /**
     * Convert sting to date.
     *
     * @param strDate the str date
     * @return the date
     */
    @SuppressLint("SimpleDateFormat")
    public static Date convertStingToDate(String strDate) {
        // strDate must not be null, since contains is called on it. The quoted 'Z' is matched as
        // literal text, so the formatter is set to UTC for that form. A new formatter is made per
        // call.
        SimpleDateFormat sdf;

        // ISO form with literal 'T' separator and 'Z' suffix
        if (strDate.contains("T") && strDate.contains("Z")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // This stays the current time when parsing fails, so a bad string yields now rather than
        // null or an exception.
        Date convertedDate = new Date();
        try {
            convertedDate = (Date) sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Convert date to string.
     *
     * @param date the date
     * @return the string
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertDateToString(Date date) {
        // hh with a gives a 12-hour clock plus an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
        return sdf.format(date);
    }

    /**
     * Convert refresh date to string.
     *
     * @param date the date
     * @return the string
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertRefreshDateToString(Date date) {
        // The pattern keeps a leading and a trailing space in the output.
        SimpleDateFormat sdf = new SimpleDateFormat(" dd MMM yyyy ");
        return sdf.format(date);
    }

    /**
     * Gets the last updated text.
     *
     * @param currentDate the current date
     * @param pastDate    the past date
     * @return the last updated text
     */
    public static String getLastUpdatedText(long currentDate, long pastDate) {
        // Hours are not wrapped at one day. For example, 90,061,000 ms (1 d 1 h 1 m 1 s)
        // gives h=25, m=1, s=1.
        Long timeDiff = currentDate - pastDate;

        long diffSeconds = timeDiff / 1000 % 60;
        long diffMinutes = timeDiff / (60 * 1000) % 60;
        long diffHours = timeDiff / (60 * 60 * 1000);
        Log.d("Time diff", "h" + diffHours + " m" + diffMinutes + " s" + diffSeconds);
        String result = MTCApp.getResString(R.string.date_util_last_updated_text_last);
        // Only the largest nonzero unit is shown.
        if (diffHours != 0) {
            result = result + String.valueOf(diffHours) + (diffHours > 1 ? " hours" : " hour");
        } else if (diffMinutes != 0) {
            result = result + " " + String.valueOf(diffMinutes) + (diffMinutes > 1 ? " minutes" : " minute");
        } else if (diffHours == 0 && diffMinutes == 0 && diffSeconds != 0) {
            result = result + MTCApp.getResString(R.string.date_util_last_updated_text_minute);
        }
        result = result + " ago";

        // A zero difference returns an empty string.
        if (diffHours == 0 && diffMinutes == 0 && diffSeconds == 0) {
            result = "";
        }
        return result;
    }

    /**
     * Adds the date to log.
     *
     * @param s the s
     * @return the string
     */
    @SuppressLint("SimpleDateFormat")
    public static String addDateToLog(String s) {
        // The stamp is the time of this call.
        Date today = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
        String date = sdf.format(today);
        return "[" + date + "] " + s;

    }
}
