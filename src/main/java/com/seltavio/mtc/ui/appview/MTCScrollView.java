/*
 * A ScrollView that records the previous offsets from each scroll change and whether the bottom of
 * its content is in view. The getters return what the last onScrollChanged stored: false and zeros
 * before any scroll.
 */
package com.seltavio.mtc.ui.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that remembers its previous scroll position and whether the end of its content is
 * in view.
 */
public class MTCScrollView extends ScrollView {

    private boolean hasEndReached;
    private int oldL;
    private int oldT;

    public MTCScrollView(Context context) {
        super(context);
    }

    public MTCScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTCScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        oldL = oldl;
        oldT = oldt;
        // The last child is measured; with no children it is null and the end counts as not
        // reached.
        View child = getChildAt(getChildCount() - 1);
        // For example, a child bottom of 1200, a height of 800 and a scrollY of 400 give 0, which
        // counts as reached.
        hasEndReached = child != null && child.getBottom() - (getHeight() + getScrollY()) <= 0;
    }

    public boolean isHasEndReached() {
        return hasEndReached;
    }

    public int getOldL() {
        return oldL;
    }

    public int getOldT() {
        return oldT;
    }
}
