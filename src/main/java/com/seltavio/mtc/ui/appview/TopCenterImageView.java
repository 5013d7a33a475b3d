/*
 * Scales an image so it covers the whole view, keeps its top edge fixed and centres it
 * horizontally. Each constructor switches to MATRIX scaling, and setFrame rebuilds the image
 * matrix each time the view's bounds are assigned.
 */
package com.seltavio.mtc.ui.appview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that scales its image to cover the view, keeping the top edge and centring it
 * horizontally.
 */
public class TopCenterImageView extends AppCompatImageView {

    public TopCenterImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        // A missing drawable or one with no intrinsic size is skipped, which avoids dividing by
        // zero, and the previous matrix stays in place.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The larger ratio makes both sides cover the view: a 300x600 view and a 200x200 image
            // give max(1.5, 3) = 3, so the image becomes 600x600.
            float scale = Math.max((float) (r - l) / drawable.getIntrinsicWidth(),
                    (float) (b - t) / drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale, 0, 0);
            // Shifts by half the overflow: (300 - 600) / 2 = -150 crops 150 px on each side. With
            // no vertical shift, only the bottom is cropped.
            matrix.postTranslate(((r - l) - drawable.getIntrinsicWidth() * scale) / 2, 0);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
