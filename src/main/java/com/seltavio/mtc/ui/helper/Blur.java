package com.seltavio.mtc.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltavio.mtc.util.FastBlur;

/**
 * Blurs background bitmaps with the stack blur of FastBlur.
 */
public class Blur {

    /**
     * Returns a blurred copy; the source bitmap is left unchanged.
     */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        return FastBlur.doBlur(source, radius, false);
    }
}
