/*
 * A plain AppCompatTextView subclass for the app's layouts: each of its three constructors only
 * passes its arguments to the matching superclass constructor and adds no behaviour.
 */
package com.seltavio.mtc.ui.appview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView used by the app's layouts.
 */
public class MTCTextView extends AppCompatTextView {

    public MTCTextView(Context context) {
        super(context);
    }

    public MTCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
