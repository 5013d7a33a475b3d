package com.seltavio.mtc.ui.helper;

/**
 * Receives taps on a compound drawable of an MTCEditTextView.
 */
public interface DrawableClickListener {

    /**
     * Side of the view the tapped drawable sits on.
     */
    enum DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    }

    void onClick(DrawablePosition target);
}
