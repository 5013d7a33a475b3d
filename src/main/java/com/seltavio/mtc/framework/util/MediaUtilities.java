/*
 * Converts playback positions between milliseconds, timer text and whole-number percentages,
 * always working in whole seconds.
 */
package com.seltavio.mtc.framework.util;

public class MediaUtilities {
    /**
     * Hours appear only when positive and minutes are not zero-padded, e.g. 3,725,000 ms gives
     * "1:2:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int)(milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int)((milliseconds % (1000*60*60)) % (1000*60) / 1000);

        if(hours > 0){
            finalTimerString = hours + ":";
        }

        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Both durations are truncated to seconds first, e.g. 90,500 of 181,000 ms gives 49; a total
     * under 1000 ms divides by zero, yielding Integer.MAX_VALUE or 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        percentage =(((double)currentSeconds)/totalSeconds)*100;
        return percentage.intValue();

    }

    /**
     * Whole-second result in milliseconds, e.g. progress 50 of 181,000 ms gives 90,000.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }
}
