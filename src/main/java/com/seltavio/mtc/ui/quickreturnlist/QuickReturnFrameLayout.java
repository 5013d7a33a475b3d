/*
 * Resizes this FrameLayout as a list scrolls, so the frame shrinks and grows with the content
 * within pixel limits taken from MAX_HEIGHT_DP and MIN_HEIGHT_DP. attach makes this object the
 * list's scroll listener, which replaces any listener already set. A second listener can therefore
 * be passed to setOnScrollListener, and it receives every callback forwarded. Each onScroll turns
 * the first visible row into an approximate scroll offset and hands the change since the previous
 * call to adjustHeight.
 */
package com.seltavio.mtc.ui.quickreturnlist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public class QuickReturnFrameLayout extends FrameLayout implements AbsListView.OnScrollListener {
    public static final int SCROLL_DIRECTION_INVALID = 0;
    public static final int SCROLL_DIRECTION_UP  = 1;
    public static final int SCROLL_DIRECTION_DOWN= 2;

    /**
     * These are read only by calculateMinMax during construction, so changing them affects only
     * frames created afterwards.
     */
    public static int MAX_HEIGHT_DP = 40;
    public static int MIN_HEIGHT_DP = 5;

    private ChildDescriptor lastchild;
    private int direction = SCROLL_DIRECTION_INVALID;
    private int maxheight;
    private int minheight;

    private AbsListView.OnScrollListener onscrolllistener;

    public QuickReturnFrameLayout(Context context) {
        super(context);
        calculateMinMax();
    }

    public QuickReturnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        calculateMinMax();
    }

    public QuickReturnFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        calculateMinMax();
    }

    /**
     * Converts the dp limits to pixels with the screen density; at density 2.0 the defaults give
     * maxheight 80 and minheight 10.
     */
    private void calculateMinMax() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        maxheight = (int)(MAX_HEIGHT_DP * dm.density);
        minheight = (int)(MIN_HEIGHT_DP * dm.density);
    }

    // The first scroll in a new direction only records the direction; later ones resize the frame.
    private void adjustHeight(int distance, int maxheight, int minheight) {
        if (distance < 0 && direction != SCROLL_DIRECTION_UP){
            direction = SCROLL_DIRECTION_UP;
            return;
        }
        if (distance > 0 && direction != SCROLL_DIRECTION_DOWN){
            direction = SCROLL_DIRECTION_DOWN;
            return;
        }

        // A positive distance grows the frame and a negative one shrinks it; with a height of 78,
        // a distance of 5 and a maxheight of 80, the sum 83 is clamped to 80.
        int sumheight = getHeight() + distance;
        int h;
        if(sumheight<minheight)                     h = minheight;
        else if(sumheight>maxheight)                h = maxheight;
        else                                        h = sumheight;

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Layout params are reapplied only on a real change, so scrolling while already at a limit
        // causes no extra layout pass.
        if( lp.height != h)  {
            lp.height = h;
            setLayoutParams(lp);
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ChildDescriptor currentchild = getFirstChildItemDescriptor(absListView, firstVisibleItem);
        try{
            // On the first call lastchild is null, and when the list has no child currentchild is
            // null; either way the NullPointerException handler only stores currentchild, so
            // resizing starts with the next event.
            int distance = lastchild.getApproximateScrollPosition() - currentchild.getApproximateScrollPosition();
            adjustHeight(distance, maxheight, minheight);
            lastchild = currentchild;
        }
        catch(NullPointerException npe){
            lastchild = currentchild;
        }
        catch(Exception e){
        }

        if (onscrolllistener != null) {
            onscrolllistener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Returns null when the list has no visible child, because getChildAt(0) then yields null and
     * the call on it throws.
     */
    private static ChildDescriptor getFirstChildItemDescriptor(AbsListView lw, int firstVisibleItem){
        ChildDescriptor cd = new ChildDescriptor(firstVisibleItem);
        try{
            Rect r = new Rect();
            View child = lw.getChildAt(0);
            child.getDrawingRect(r);
            cd.total = r.height();
            lw.getChildVisibleRect(child, r, null);
            cd.drawable = r.height();
        }
        catch(Exception e){
            cd = null;
        }
        return cd;
    }

    private static class ChildDescriptor{
        public int total;
        public int drawable;
        public int index;


        public ChildDescriptor(int index){
            this.index = index;
        }

        /**
         * All rows are treated as equally tall; a 100 px row at index 3 with 40 px visible gives
         * 300 + 60 = 360, while 20 px visible gives 380, so onScroll gets a distance of -20.
         */
        public int getApproximateScrollPosition(){
            return index*total + (total - drawable);
        }
    }


    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (onscrolllistener != null) {
            onscrolllistener.onScrollStateChanged(absListView, i);
        }
    }

    public void attach(AbsListView listview){
        listview.setOnScrollListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onscrolllistener){
        this.onscrolllistener = onscrolllistener;
    }
}
