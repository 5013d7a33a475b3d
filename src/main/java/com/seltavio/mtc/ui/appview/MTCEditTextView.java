/*
 * An EditText that turns a lifted finger over one of its compound drawables into a click for that
 * side. The listener gets the click and the event is consumed. It also tells a listener after a
 * paste from the text context menu has run. Both listeners are optional, and without them the view
 * behaves as a plain AppCompatEditText.
 */
package com.seltavio.mtc.ui.appview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.DrawableClickListener.DrawablePosition;
import com.seltavio.mtc.ui.helper.ITextpasteListner;

/**
 * EditText that reports taps on its compound drawables and paste actions to listeners.
 */
public class MTCEditTextView extends AppCompatEditText {

    private DrawableClickListener drawableClickListener;
    private ITextpasteListner textpasteListner;

    public MTCEditTextView(Context context) {
        super(context);
    }

    public MTCEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTCEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        drawableClickListener = listener;
    }

    public void setOnTextpasteListner(ITextpasteListner listener) {
        textpasteListner = listener;
    }

    /**
     * A finger lifted over a compound drawable is reported as a click on that side and consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Order: left, top, right, bottom
            Drawable[] drawables = getCompoundDrawables();
            float x = event.getX();
            float y = event.getY();
            DrawablePosition target = null;
            // A side counts as hit when the touch lies in its padding band, which holds the
            // drawable. For example, with width 400 and right padding 60, any x of 340 or more
            // hits RIGHT. The horizontal tests come first, so a corner tap reports RIGHT or LEFT.
            if (drawables[2] != null && x >= getWidth() - getTotalPaddingRight()) {
                target = DrawablePosition.RIGHT;
            } else if (drawables[0] != null && x <= getTotalPaddingLeft()) {
                target = DrawablePosition.LEFT;
            } else if (drawables[1] != null && y <= getTotalPaddingTop()) {
                target = DrawablePosition.TOP;
            } else if (drawables[3] != null && y >= getHeight() - getTotalPaddingBottom()) {
                target = DrawablePosition.BOTTOM;
            }
            if (target != null) {
                drawableClickListener.onClick(target);
                // The ACTION_UP is consumed here and is not passed on to the EditText's own
                // handling.
                return true;
            }
        }
        // Other events, taps outside the drawables, and all touches when no listener is set get
        // the normal handling.
        return super.onTouchEvent(event);
    }

    /**
     * The paste runs as usual; the listener is told afterwards.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        // The listener is called whatever super returned, and the pasted text is already inserted
        // by then.
        if (id == android.R.id.paste && textpasteListner != null) {
            textpasteListner.onTextPaste();
        }
        return consumed;
    }
}
