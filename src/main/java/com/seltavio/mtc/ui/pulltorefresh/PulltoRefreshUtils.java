package com.seltavio.mtc.ui.pulltorefresh;

/**
 * State shared between the pull-to-refresh views and the list adapters.
 */
public class PulltoRefreshUtils {

    /**
     * How far, in pixels, a pull-to-refresh view is currently pulled down; 0 when it is at rest.
     */
    public static int headerScrollValue;
}
