/*
 * Static helpers that restyle views for a dark or light theme flag, convert dip sizes to pixels,
 * and produce tinted icons and blurred backgrounds. Text and button helpers read colors from the
 * given preferences or resources and apply them directly to the views passed in. Blurred
 * backgrounds are computed by the save methods into two static bitmaps, which the
 * setBackgroundImage overloads later put on an image view or a window, so a save must run before
 * the matching set. Icon tinting has two steps: getCustomPaint builds a color-filter paint, and
 * drawIconCanvas repaints a mutable copy of an icon through it, with three passes per icon in
 * every caller. drawLightFileIcon is the only instance method and keeps its tinted file-type icons
 * in instance fields.
 */
package com.seltavio.mtc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.ui.helper.Blur;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UIUtils {

    /**
     * Cached dark background, blurred and sized to the screen by saveDarkBlurredImage; it stays
     * null until that method runs.
     */
    public static Bitmap bmpDarkBlurred;
    public static Bitmap bmpLightBlurred;

    /**
     * Multiplies by the display density and rounds to the nearest pixel by adding 0.5 before
     * truncating: with density 1.5, an input of 15 gives 22.5 + 0.5 = 23.
     */
    public static int getDipFromPixel(Context p_context, int p_pixelSize) {
        float scale = p_context.getResources().getDisplayMetrics().density;
        int pixels =
                (int) (p_pixelSize * scale + 0.5f);
        return pixels;
    }

    /**
     * Uses the same density product as getDipFromPixel but truncates without rounding: with
     * density 1.5, an input of 15 gives 22.5, returned as 22. The two methods can therefore differ
     * by one for the same input.
     */
    public static int getPixelFromDip(Context p_context, int p_dipSize) {
        float scale = p_context.getResources().getDisplayMetrics().density;
        int pixels =
                (int) (p_dipSize * scale);
        return pixels;
    }

    /**
     * Reads the default display of the activity's window manager and returns its width in pixels.
     * From API level 13 the size comes through Display.getSize; below that it comes through the
     * older getWidth call.
     */
    public static int getScreenWidth(Activity context) {
        int width = 0;
        Display display = context.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // deprecated
        }
        return width;
    }

    /**
     * Does the same for the vertical size as getScreenWidth, with the same API level 13 split.
     */
    public static int getScreenHeight(Activity context) {
        int height = 0;
        Display display = context.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight(); // deprecated
        }
        return height;
    }

    /*Set dynamic text color for dark and light theme*/
    public static void setTextColor(TextView textView, boolean isDarkThemeEnabled, MTCPreferences preference) {
        // White is the default. Only when the flag is true is the color read from the preference
        // key, and Color.parseColor throws IllegalArgumentException if the stored value is not a
        // color string it understands.
        int textColor = Color.WHITE;
        if (isDarkThemeEnabled) {
            textColor = Color.parseColor(preference.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"));
        }
        textView.setTextColor(textColor);
    }

  /**
   * Both branches parse a color string. When the flag is true they use the same preference key as
   * setTextColor; when it is false they read the save_connect_button_border color resource as a
   * string.
   */
  public static void setHyperLinkTextColor(Context context,TextView textView, boolean isDarkThemeEnabled, MTCPreferences preference) {
    int textColor;
    if (isDarkThemeEnabled) {
      textColor = Color.parseColor(preference.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"));
    } else {
      textColor = Color.parseColor(context.getResources().getString(R.color.save_connect_button_border));
    }
    textView.setTextColor(textColor);
  }



    /**
     * The array overload chooses black when the flag is true and white otherwise. Every view also
     * gets alpha 0.9, so the text is drawn slightly translucent.
     */
    public static void setTextColor(TextView[] view, boolean isDarkThemeEnabled, MTCPreferences preference) {
        int textColor = Color.WHITE;
        if (isDarkThemeEnabled) {
            textColor = Color.BLACK;
        } else {

            textColor = Color.WHITE;
        }
        for (int i = 0; i < view.length; i++) {
            view[i].setTextColor(textColor);
            view[i].setAlpha((float) 0.9);
        }
    }

    /**
     * Makes the same black or white choice as the array setTextColor, but leaves each view's alpha
     * untouched.
     */
    public static void setTextViewerColor(TextView[] view, boolean isDarkThemeEnabled,
                                          MTCPreferences preference) {

        int textColor = Color.WHITE;
        if (isDarkThemeEnabled) {
            textColor = Color.BLACK;
        } else {

            textColor = Color.WHITE;
        }
        for (int i = 0; i < view.length; i++) {
            view[i].setTextColor(textColor);
        }
    }

    /**
     * When the flag is true, this EditText overload swaps in the et_light_bg background and the
     * preference color. In both cases the text and the hint share one color, and the view is
     * dimmed to alpha 0.7.
     */
    public static void setTextColor(EditText textView, boolean isDarkThemeEnabled, MTCPreferences preference) {

        int textColor = Color.WHITE;
        if (isDarkThemeEnabled) {
            textColor = Color.parseColor(preference.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"));
            textView.setBackgroundResource(R.drawable.et_light_bg);
        }
        textView.setTextColor(textColor);
        textView.setHintTextColor(textColor);
        textView.setAlpha((float) 0.7);
    }

    /**
     * Visits the direct children of the layout and, for any child that is itself a RelativeLayout,
     * that child's direct children. EditTexts nested deeper than that, or inside other layout
     * types, are not restyled.
     */
    public static void setEditTextViewColor(RelativeLayout viewGroup, boolean isDarkThemeEnabled,
                                            MTCPreferences preference) {
        int childViews = viewGroup.getChildCount();
        for (int i = 0; i < childViews; i++) {
            if (viewGroup.getChildAt(i) instanceof RelativeLayout) {
                int nestedViews = ((RelativeLayout) viewGroup.getChildAt(i)).getChildCount();
                for (int j = 0; j < nestedViews; j++) {
                    if (((RelativeLayout) viewGroup.getChildAt(i)).getChildAt(j) instanceof EditText) {

                        setTextColor(
                                (EditText) ((RelativeLayout) viewGroup.getChildAt(i)).getChildAt(j)
                                , isDarkThemeEnabled, preference);
                    }
                }
            } else if (viewGroup.getChildAt(i) instanceof EditText) {

                setTextColor((EditText) viewGroup.getChildAt(i), isDarkThemeEnabled, preference);
            }
        }
    }

    /**
     * Performs the same one-level walk as setEditTextViewColor, but matches every TextView
     * subclass. EditTexts and Buttons found here therefore get the TextView overload of
     * setTextColor, because the cast fixes the overload at compile time, not the EditText one.
     */
    public static void setTextViewColor(RelativeLayout viewGroup, boolean isDarkThemeEnabled,
                                        MTCPreferences preference) {
        int childViews = viewGroup.getChildCount();
        for (int i = 0; i < childViews; i++) {
            if (viewGroup.getChildAt(i) instanceof RelativeLayout) {
                int nestedViews = ((RelativeLayout) viewGroup.getChildAt(i)).getChildCount();
                for (int j = 0; j < nestedViews; j++) {
                    if (((RelativeLayout) viewGroup.getChildAt(i)).getChildAt(j) instanceof TextView) {

                        setTextColor(
                                (TextView) ((RelativeLayout) viewGroup.getChildAt(i)).getChildAt(j)
                                , isDarkThemeEnabled, preference);
                    }
                }
            } else if (viewGroup.getChildAt(i) instanceof TextView) {

                setTextColor((TextView) viewGroup.getChildAt(i), isDarkThemeEnabled, preference);
            }
        }
    }

    /**
     * Chooses between the two usage-button drawables, and both branches also set a red text color.
     * Overloads are resolved by static type, so a Button held in a TextView variable goes to the
     * other setButtonBg instead.
     */
    public static void setButtonBg(Button button, boolean isDarkThemeEnabled, MTCPreferences preference) {
        if (!isDarkThemeEnabled) {
            button.setBackgroundResource(R.drawable.settings_usage_button);
      button.setTextColor(Color.parseColor("#D72917"));
        } else {
            button.setBackgroundResource(R.drawable.settings_usage_light_button);
            button.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    public static void setButtonBg(TextView textView, boolean
            isDarkThemeEnabled, MTCPreferences preference) {

        // Restyles only when the flag is true. When it is false the view keeps whatever background
        // and text color it already has.
        if (isDarkThemeEnabled) {
            textView.setBackgroundResource(R.drawable.settings_usage_light_button);
            textView.setTextColor(textView.getResources().getColor(R.color.brown_bg));
        }
    }

    public static void setSaveConnectButtonBg(TextView textView, boolean
            isDarkThemeEnabled, MTCPreferences preference) {
        // Acts only when the flag is true, applying the profile save-connect drawable and the
        // preference text color together.
        int textColor = Color.WHITE;
        if (isDarkThemeEnabled) {
            textView.setBackgroundResource(R.drawable.profile_save_connect_button);
            textColor = Color.parseColor(preference.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"));
            textView.setTextColor(textColor);
        }
    }

  public static void setCreateWorkspaceButtonBg(Button button, boolean
    isDarkThemeEnabled, MTCPreferences preference,Context context) {
    // Unlike the other button helpers, both branches here restyle. When the flag is true the
    // button gets the save-connect drawable and the preference color; when it is false it gets the
    // background declared by the button_style style plus a resource color.
    int textColor = Color.WHITE;
    if (isDarkThemeEnabled) {
      button.setBackgroundResource(R.drawable.profile_save_connect_button);
      textColor = Color.parseColor(preference.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"));
      button.setTextColor(textColor);

    } else {
      // Only android:background is requested from button_style, so index 0 of the array is that
      // attribute. The array must be recycled after the drawable is read and must not be used
      // afterwards.
      TypedArray styleAttrs = context.obtainStyledAttributes(R.style.button_style,
        new int[]{android.R.attr.background});
      button.setBackground(styleAttrs.getDrawable(0));
      styleAttrs.recycle();
      textColor = Color.parseColor(context.getString(R.color.profile_btn_bottom));
      button.setTextColor(textColor);
    }
  }

    public static void setTextViewBg(TextView view, boolean isDarkThemeEnabled, MTCPreferences
            preference) {
        // Applies only when the flag is true: the light usage-button drawable and a fixed brown
        // text color. When the flag is false the view is left as it is.
        if (isDarkThemeEnabled) {
            view.setBackgroundResource(R.drawable.settings_usage_light_button);
            view.setTextColor(Color.parseColor("#93462A"));
        }
    }

    /**
     * Sizes the view to the full screen, blurs the given bitmap with radius 40, stretches the
     * result to the screen size and shows it at scale 1 from the top-left corner. The screen size
     * comes from the static MainNavigationActivity.mNavContext rather than from
     * background_context, so that activity must already be set or getScreenWidth fails on it.
     */
    public static void drawBlurredImage(TopCenterImageView imageView, Context background_context,
                                        Bitmap backgroundBitmap) {
        int screenWidth = 0;
        int screenHeight = 0;

        FrameLayout.LayoutParams frame = null;
        screenWidth = getScreenWidth(MainNavigationActivity.mNavContext);
        screenHeight = getScreenHeight(MainNavigationActivity.mNavContext);

        frame =
                new FrameLayout.LayoutParams((screenWidth), screenHeight);
        frame.height = screenHeight;
        imageView.setLayoutParams(frame);

        imageView.getDrawingCache();
        int RADIUS = 40;

        // The blur runs on the bitmap's own size, before scaling. When a small source is
        // stretched, the blur therefore widens on screen: a radius of 40 on a bitmap half the
        // screen width spans about 80 screen pixels.
        backgroundBitmap = Blur.fastblur(background_context, backgroundBitmap,
                RADIUS);

        // The false flag turns off bilinear filtering for this resize, so pixels are sampled
        // directly while stretching.
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, (screenWidth), screenHeight, false);
        

        // Setting a unit scale anchored at 0,0 places the bitmap's top-left corner at the view's
        // top-left corner, with no zoom.
        Matrix matrix = imageView.getImageMatrix();
        final float scale = 1.0f;
        matrix.setScale(scale, scale, 0, 0);
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(backgroundBitmap);

    }

    /**
     * Computes the dark background once into bmpDarkBlurred, so later setBackgroundImage calls
     * reuse it without blurring again. It blurs at radius 40 first and then resizes to the
     * activity's screen size, replacing any earlier cached bitmap.
     */
    public static void saveDarkBlurredImage(Activity background_activity, Bitmap backgroundBitmap) {
        int screenWidth = 0;
        int screenHeight = 0;

        screenWidth = getScreenWidth(background_activity);
        screenHeight = getScreenHeight(background_activity);

        int RADIUS = 40;

        bmpDarkBlurred = Blur.fastblur(background_activity, backgroundBitmap, RADIUS);

        bmpDarkBlurred = Bitmap.createScaledBitmap(bmpDarkBlurred, screenWidth, screenHeight, false);
    }

    /**
     * Light-theme counterpart of saveDarkBlurredImage, filling bmpLightBlurred with the same
     * radius and sizing.
     */
    public static void saveLightBlurredImage(Activity background_activity,
                                             Bitmap backgroundBitmap) {
        int screenWidth = 0;
        int screenHeight = 0;

        screenWidth = getScreenWidth(background_activity);
        screenHeight = getScreenHeight(background_activity);

        int RADIUS = 40;

        bmpLightBlurred = Blur.fastblur(background_activity, backgroundBitmap, RADIUS);

        bmpLightBlurred =
                Bitmap.createScaledBitmap(bmpLightBlurred, screenWidth, screenHeight, false);
    }

    /**
     * Shows one of the two cached blurs, with the flag true picking the light one. If the matching
     * save method has not run, the field is null and setImageBitmap(null) clears the view's image.
     */
    public static void setBackgroundImage(boolean isLightThemeEnabled, TopCenterImageView imageView) {
        if (isLightThemeEnabled) {
            imageView.setImageBitmap(bmpLightBlurred);
        } else {
            imageView.setImageBitmap(bmpDarkBlurred);
        }
    }

    /**
     * Puts the cached blur on the activity window instead of a view, so the context must be an
     * Activity or the cast throws ClassCastException. Each call wraps the shared cached bitmap in
     * a new BitmapDrawable.
     */
    public static void setBackgroundImage(Context context, boolean isLightThemeEnabled,
                                          TopCenterImageView imageView) {

        if (isLightThemeEnabled) {
            ((Activity) context).getWindow().setBackgroundDrawable(
                new BitmapDrawable(context.getResources(), bmpLightBlurred));
        } else {
            ((Activity) context).getWindow().setBackgroundDrawable(
                new BitmapDrawable(context.getResources(), bmpDarkBlurred));

        }
    }

    /*Build a paint whose color filter tints the drawn pixels with the given color*/
    public static Paint getCustomPaint(String colorCodeString) {
        int textColor = Color.parseColor(colorCodeString);
        // Dividing the masked red by 0xffff and the masked green by 0xff brings each channel down
        // to the 0 to 255 range. For #804040, red is 8388608 / 65535 = 128, green is 16384 / 255 =
        // 64 and blue is 0x40 = 64. Any alpha in the color string is dropped by the masks.
        int red = (textColor & 0xff0000) / 0xffff;
        int green = (textColor & 0xff00) / 0xff;
        int blue = (textColor & 0xff);
        // Every RGB multiplier in this 4x5 matrix is zero and the fifth column adds a constant.
        // Each pixel's color therefore becomes exactly the parsed red, green and blue, while the
        // alpha row keeps the source alpha at factor 1, so the icon's shape and transparency
        // survive and only its color is replaced.
        float
                mat[] =
                {0, 0, 0, 0, red, 0, 0, 0, 0, green, 0, 0, 0, 0, blue, 0, 0, 0, 1, 0};
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(mat);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(mat);

        final Paint filterPaint = new Paint();
        filterPaint.setColorFilter(colorFilter);
        return filterPaint;
    }

    /**
     * Decodes the drawable and pairs a full-size copy of it with the tint paint from
     * getCustomPaint. The result is a two-element list, the Bitmap at index 0 and the Paint at
     * index 1, which callers cast back and can hand to drawViewCanvas; nothing is drawn yet.
     * decodeResource returns null for resources it cannot decode as a bitmap, and getWidth then
     * throws.
     */
    public static ArrayList<Object> drawLightIcon(ImageView view, String colorCodeString,
                                                  Context context, int drawableResourceId) {

        Paint filterPaint = getCustomPaint(colorCodeString);

        Bitmap bmpOriginal = BitmapFactory.decodeResource(context.getResources(), drawableResourceId);

        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight());

        ArrayList<Object> returnObject = new ArrayList<Object>();
        returnObject.add(bmpGrayscale);
        returnObject.add(filterPaint);

        return returnObject;
    }

    /**
     * Returns the same Bitmap-then-Paint pair as the ImageView overload.
     */
    public static ArrayList<Object> drawLightIcon(View view, String colorCodeString,
                                                  Context context, int drawableResourceId) {

        Paint filterPaint = getCustomPaint(colorCodeString);

        Bitmap bmpOriginal = BitmapFactory.decodeResource(context.getResources(), drawableResourceId);

        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight());

        ArrayList<Object> returnObject = new ArrayList<Object>();
        returnObject.add(bmpGrayscale);
        returnObject.add(filterPaint);

        return returnObject;
    }

    /**
     * Returns the same Bitmap-then-Paint pair as the ImageView overload.
     */
    public static ArrayList<Object> drawLightIcon(MenuItem view, String colorCodeString,
                                                  Context context, int drawableResourceId) {

        Paint filterPaint = getCustomPaint(colorCodeString);

        Bitmap bmpOriginal = BitmapFactory.decodeResource(context.getResources(), drawableResourceId);

        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight());

        ArrayList<Object> returnObject = new ArrayList<Object>();
        returnObject.add(bmpGrayscale);
        returnObject.add(filterPaint);

        return returnObject;
    }

    /**
     * Runs three drawIconCanvas passes, each on the previous output, then sets the result as the
     * view's background only when isCanvasSet is true. The tinted bitmap is returned in either
     * case, so callers can keep it.
     */
    public static Bitmap drawViewCanvas(View view, Context context, Bitmap bmpGrayscale,
                                        Paint filterPaint, boolean isCanvasSet) {
        int i = 0;
        while (i < 3) {
            i++;
            bmpGrayscale = drawIconCanvas(bmpGrayscale, filterPaint);
        }
        if (isCanvasSet) {
            view.setBackground(new BitmapDrawable(context.getResources(), bmpGrayscale));
        }
        return bmpGrayscale;
    }

    /**
     * ImageView form of drawViewCanvas: it runs the same three passes and always sets the result
     * as the image content rather than the background.
     */
    public static Bitmap drawViewCanvas(ImageView view, Bitmap bmpGrayscale, Paint filterPaint) {
        int i = 0;
        while (i < 3) {
            i++;
            bmpGrayscale = drawIconCanvas(bmpGrayscale, filterPaint);
        }
        view.setImageBitmap(bmpGrayscale);
        return bmpGrayscale;
    }

    /**
     * Renders the part of the image lying under viewToUse at one-eighth scale, blurs that small
     * bitmap and sets it as the view's background, which the view stretches back to its size. The
     * view must already be measured and at least 8 px in each direction; otherwise a zero size
     * reaches createBitmap, which throws.
     */
    public static void blur(Bitmap image, View viewToUse, float bitmapScaleDownFactor,
                            Context context) {

        Bitmap scaleBitmap =
                Bitmap.createBitmap((int) (viewToUse.getMeasuredWidth() / 8.0f),
                                    (int) (viewToUse.getMeasuredHeight() / 8.0f),
                                    Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaleBitmap);
        // Translating by minus the view's offset and then scaling by 1/8 maps the image pixel at
        // the view's position to the small bitmap's origin. For example, a view of 800 x 400 at
        // left 80, top 40 gives a 100 x 50 bitmap that starts at image point 80, 40.
        canvas.translate(-viewToUse.getLeft() / 8.0f,
                         -viewToUse.getTop() / 8.0f);
        canvas.scale(1 / 8.0f, 1 / 8.0f);
        Paint paint = new Paint();
        // Bitmap filtering smooths the eight-to-one downsampling instead of picking single source
        // pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap((image), 0, 0, paint);
        // The radius passed on is the float argument truncated to an int, so 4.9 becomes 4.
        scaleBitmap = FastBlur.doBlur(scaleBitmap, (int) bitmapScaleDownFactor, true);

        viewToUse.setBackground(new BitmapDrawable(context.getResources(), scaleBitmap));
    }

    /**
     * Tints the footer icons with one paint built from color_code. A null imgHybride_mode marks
     * the portrait layout, where the hybrid icon is neither decoded nor returned. The list
     * therefore holds three bitmaps in portrait and four otherwise, in the order edit domain,
     * contact us, hybrid if present, then disconnect, and callers must index it using the same
     * null check.
     */
    public static ArrayList<Bitmap> drawBottomFooterIcon(Context context,
                                                         ImageView imgEdit_domain,
                                                         ImageView imgContact_us,
                                                         ImageView imgHybride_mode,
                                                         ImageView imgDisconnect,
                                                         String color_code,
                                                         int edit_domaun_icon,
                                                         int contact_us_icon,
                                                         int hybride_mode_icon,
                                                         int disconnect_icon) {
        Paint filterPaint = getCustomPaint(color_code);


        Bitmap bmpeditDomain = BitmapFactory.decodeResource(context.getResources(), edit_domaun_icon);

        Bitmap bmpcontactUsIcon = BitmapFactory.decodeResource(context.getResources(), contact_us_icon);
        Bitmap bmphybdIcon = null;
        Bitmap bmpdisconnectIcon;
        boolean isPortraitOrientation = imgHybride_mode == null;
        if (!isPortraitOrientation) {
            bmphybdIcon = BitmapFactory.decodeResource(context.getResources(), hybride_mode_icon);
        }
        bmpdisconnectIcon = BitmapFactory.decodeResource(context.getResources(), disconnect_icon);

        ArrayList<Bitmap> returnObject = new ArrayList<Bitmap>();
        Bitmap bmpEditDomain =
                Bitmap.createBitmap(bmpeditDomain, 0, 0, bmpeditDomain.getWidth(),
                                    bmpeditDomain.getHeight());
        Bitmap bmpcontactUs =
                Bitmap.createBitmap(bmpcontactUsIcon, 0, 0, bmpcontactUsIcon.getWidth(),
                                    bmpcontactUsIcon.getHeight());
        Bitmap bmphybdIconbmp = null;
        if (!isPortraitOrientation) {
            bmphybdIconbmp = Bitmap.createBitmap(bmphybdIcon, 0, 0, bmphybdIcon.getWidth(),
                                                 bmphybdIcon.getHeight());
        }
        Bitmap bmpdisconnect =
                Bitmap.createBitmap(bmpdisconnectIcon, 0, 0, bmpdisconnectIcon.getWidth(),
                                    bmpdisconnectIcon.getHeight());

        // All icons advance through the three passes together. The hybrid icon is skipped on every
        // pass in portrait because its bitmap is null there.
        int i = 0;
        while (i < 3) {
            i++;
            bmpEditDomain = drawIconCanvas(bmpEditDomain, filterPaint);
            bmpcontactUs = drawIconCanvas(bmpcontactUs, filterPaint);
            if (!isPortraitOrientation)
                bmphybdIconbmp = drawIconCanvas(bmphybdIconbmp, filterPaint);
            bmpdisconnect = drawIconCanvas(bmpdisconnect, filterPaint);
        }
        returnObject.add(bmpEditDomain);
        returnObject.add(bmpcontactUs);
        if (!isPortraitOrientation)
            returnObject.add(bmphybdIconbmp);
        returnObject.add(bmpdisconnect);
        return returnObject;
    }

    /**
     * Applies the bitmaps from drawBottomFooterIcon and dims every shown icon to alpha 0.7.
     * imgHybride_mode may be null, matching the portrait case, and bmpHybrideIcon is then ignored;
     * the other three views must not be null.
     */
    public static void drawFooterCanvas(ImageView imgEdit_domain, ImageView imgContact_us,
                                        ImageView imgHybride_mode, ImageView imgDisconnect,
                                        Bitmap bmpEditDomain, Bitmap bmpContactUs,
                                        Bitmap bmpHybrideIcon, Bitmap bmpDisconnect) {

        imgEdit_domain.setImageBitmap(bmpEditDomain);
        imgContact_us.setImageBitmap(bmpContactUs);
      if (imgHybride_mode != null) {
        imgHybride_mode.setImageBitmap(bmpHybrideIcon);
        imgHybride_mode.setAlpha((float)0.7);
      }
        imgDisconnect.setImageBitmap(bmpDisconnect);

        imgEdit_domain.setAlpha((float)0.7);
        imgContact_us.setAlpha((float)0.7);
        imgDisconnect.setAlpha((float)0.7);
    }

    /**
     * Sets a solid action bar color parsed from one of two color resources read as strings, with
     * the flag false picking the dark one. The method reads the activity's actionBar field, so
     * that field must be set before this call.
     */
    public static void setActionBarBackground(boolean isLightThemeEnabled, MainNavigationActivity
            mainNavigationActivity) {

        if (!isLightThemeEnabled) {

            mainNavigationActivity.actionBar.setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor(mainNavigationActivity.getString(R.color
                                                                              .settings_dark_action_bar_background))));

        } else {

            mainNavigationActivity.actionBar.setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor(mainNavigationActivity.getString(R.color
                                                                              .settings_light_action_bar_background))));
        }
    }

    /**
     * Per-instance results of drawLightFileIcon, overwritten on every call. Each holds the last
     * tinted bitmap for its file type, the same object that is placed in the returned list.
     */
    Bitmap resultFolderBitmap, resultUnknownBitmap, resultArchiveBitmap, resultDevFileBitmap, resultDocBitmap, resultPdfBitmap,
            resultTextBitmap, resultImageBitmap, resultProgFileBitmap, resultSpreadSheetBitmap, resultVideoBitmap,
            resultWebFileBitmap, resultMusicBitmap, resultPresentationBitmap;

    /**
     * Builds tinted icons for fourteen file types, each with its own color from MTCPreferences.
     * They are returned in a fixed order that callers must index by: folder, unknown, archive,
     * developer, doc, pdf, text, image, program, spreadsheet, video, web, music, presentation.
     * Doc, pdf and text start from the same ic_cloud_doc drawable and differ only by their tint.
     */
    public ArrayList<Bitmap> drawLightFileIcon(ImageView view, Context context) {

        ArrayList<Bitmap> returnObject = new ArrayList<Bitmap>();
        Bitmap bmpFolder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_folder);
        Bitmap bmpUnknown = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_unknown_file);
        Bitmap bmpArchive = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_archive);
        Bitmap bmpDevFile = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_developer_files);
        Bitmap bmpDoc = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_doc);
        Bitmap bmpPdf = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_doc);
        Bitmap bmpText = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_doc);
        Bitmap bmpImageFile = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_image);
        Bitmap bmpProgFile = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_program_files);
        Bitmap bmpspreadSheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_spreadsheet);
        Bitmap bmpVideoFile = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_video);
        Bitmap bmpWebFile = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_webfile);
        Bitmap bmpMusic_file = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cloud_music);
        Bitmap bmpPresentationIcon =
                BitmapFactory.decodeResource(context.getResources(), R.drawable
                        .ic_cloud_presentation);

        resultFolderBitmap = Bitmap.createBitmap(bmpFolder, 0, 0, bmpFolder.getWidth(), bmpFolder.getHeight());
        resultUnknownBitmap = Bitmap.createBitmap(bmpUnknown, 0, 0, bmpUnknown.getWidth(), bmpUnknown.getHeight());
        resultArchiveBitmap = Bitmap.createBitmap(bmpArchive, 0, 0, bmpArchive.getWidth(), bmpArchive.getHeight());
        resultDevFileBitmap = Bitmap.createBitmap(bmpDevFile, 0, 0, bmpDevFile.getWidth(), bmpDevFile.getHeight());
        resultDocBitmap = Bitmap.createBitmap(bmpDoc, 0, 0, bmpDoc.getWidth(), bmpDoc.getHeight());
        resultPdfBitmap = Bitmap.createBitmap(bmpPdf, 0, 0, bmpPdf.getWidth(), bmpPdf.getHeight());
        resultTextBitmap = Bitmap.createBitmap(bmpText, 0, 0, bmpText.getWidth(), bmpText.getHeight());
        resultImageBitmap =
                Bitmap.createBitmap(bmpImageFile, 0, 0, bmpImageFile.getWidth(), bmpImageFile.getHeight());
        resultProgFileBitmap =
                Bitmap.createBitmap(bmpProgFile, 0, 0, bmpProgFile.getWidth(), bmpProgFile.getHeight());
        resultSpreadSheetBitmap = Bitmap.createBitmap(bmpspreadSheet, 0, 0, bmpspreadSheet.getWidth(),
                                                      bmpspreadSheet.getHeight());
        resultVideoBitmap =
                Bitmap.createBitmap(bmpVideoFile, 0, 0, bmpVideoFile.getWidth(), bmpVideoFile.getHeight());
        resultWebFileBitmap =
                Bitmap.createBitmap(bmpWebFile, 0, 0, bmpWebFile.getWidth(), bmpWebFile.getHeight());
        resultMusicBitmap =
                Bitmap.createBitmap(bmpMusic_file, 0, 0, bmpMusic_file.getWidth(),
                                    bmpMusic_file.getHeight());
        resultPresentationBitmap =
                Bitmap.createBitmap(bmpPresentationIcon, 0, 0, bmpPresentationIcon.getWidth(), bmpPresentationIcon
                        .getHeight());

        // Each key below names the stored color string for one file type. A value that parseColor
        // cannot read throws inside getCustomPaint, before any tinting starts.
        MTCPreferences prefs = MTCPreferences.getInstance(context);

        Paint filterPaint_folder =
                getCustomPaint(prefs.getString("SETTINGS_LIGHT_FOLDER_RGB_VALUE"));

        Paint filterPaint_unknown_file =
                getCustomPaint(prefs.getString("SETTING_UNKNOWN_FILE_ICON_COLOR"));

        Paint filterPaint_archieve_file =
                getCustomPaint(prefs.getString("SETTING_ARCHIEVE_FILE_ICON_COLOR"));

        Paint filterPaint_audioIcon =
                getCustomPaint(prefs.getString("SETTING_AUDIO_FILE_ICON_COLOR"));

        Paint filterPaint_image_file =
                getCustomPaint(prefs.getString("SETTING_IMAGE_FILE_ICON_COLOR"));

        Paint filterPaint_spreadsheet_file =
                getCustomPaint(prefs.getString("SETTING_SPREAD_SHEET_FILE_ICON_COLOR"));

        Paint filterPaint_program_file =
                getCustomPaint(prefs.getString("SETTING_PROGRAM_FILE_ICON_COLOR"));

        Paint filterPaint_web_file =
                getCustomPaint(prefs.getString("SETTING_WEB_FILE_ICON_COLOR"));

        Paint filterPaint_doc_file =
                getCustomPaint(prefs.getString("SETTING_DOC_FILE_ICON_COLOR"));

        Paint filterPaint_pdf_file =
                getCustomPaint(prefs.getString("SETTING_PDF_FILE_ICON_COLOR"));

        Paint filterPaint_text_file =
                getCustomPaint(prefs.getString("SETTING_TEXT_FILE_ICON_COLOR"));

        Paint filterPaint_presentation_file =
                getCustomPaint(prefs.getString("SETTING_PRESENTATION_FILE_ICON_COLOR"));

        Paint filterPaint_video_file =
                getCustomPaint(prefs.getString("SETTING_VIDEO_FILE_ICON_COLOR"));

        Paint filterPaint_dev_file =
                getCustomPaint(prefs.getString("SETTING_DEV_FILE_ICON_COLOR"));


        // Runs three tint passes per icon, as the other helpers do. An icon is added to the list
        // only when i is 3, so each type appears exactly once, after its third pass.
        int i = 0;
        while (i < 3) {


            i++;

            resultFolderBitmap = drawIconCanvas(resultFolderBitmap, filterPaint_folder);
            if (i == 3) {
                returnObject.add(resultFolderBitmap);
            }
            resultUnknownBitmap = drawIconCanvas(resultUnknownBitmap, filterPaint_unknown_file);
            if (i == 3) {
                returnObject.add(resultUnknownBitmap);
            }

            resultArchiveBitmap = drawIconCanvas(resultArchiveBitmap, filterPaint_archieve_file);
            if (i == 3) {
                returnObject.add(resultArchiveBitmap);
            }

            resultDevFileBitmap = drawIconCanvas(resultDevFileBitmap, filterPaint_dev_file);
            if (i == 3) {
                returnObject.add(resultDevFileBitmap);
            }

            resultDocBitmap = drawIconCanvas(resultDocBitmap, filterPaint_doc_file);
            if (i == 3) {
                returnObject.add(resultDocBitmap);
            }

            resultPdfBitmap = drawIconCanvas(resultPdfBitmap, filterPaint_pdf_file);
            if (i == 3) {
                returnObject.add(resultPdfBitmap);
            }

            resultTextBitmap = drawIconCanvas(resultTextBitmap, filterPaint_text_file);
            if (i == 3) {
                returnObject.add(resultTextBitmap);
            }

            resultImageBitmap = drawIconCanvas(resultImageBitmap, filterPaint_image_file);
            if (i == 3) {
                returnObject.add(resultImageBitmap);
            }

            resultProgFileBitmap = drawIconCanvas(resultProgFileBitmap, filterPaint_program_file);
            if (i == 3) {
                returnObject.add(resultProgFileBitmap);
            }

            resultSpreadSheetBitmap = drawIconCanvas(resultSpreadSheetBitmap, filterPaint_spreadsheet_file);
            if (i == 3) {
                returnObject.add(resultSpreadSheetBitmap);
            }

            resultVideoBitmap = drawIconCanvas(resultVideoBitmap, filterPaint_video_file);
            if (i == 3) {
                returnObject.add(resultVideoBitmap);
            }

            resultWebFileBitmap = drawIconCanvas(resultWebFileBitmap, filterPaint_web_file);
            if (i == 3) {
                returnObject.add(resultWebFileBitmap);
            }

            resultMusicBitmap = drawIconCanvas(resultMusicBitmap, filterPaint_audioIcon);
            if (i == 3) {
                returnObject.add(resultMusicBitmap);
            }

            resultPresentationBitmap = drawIconCanvas(resultPresentationBitmap, filterPaint_presentation_file);
            if (i == 3) {
                returnObject.add(resultPresentationBitmap);
            }
        }

        return returnObject;
    }

    /**
     * Copies bmpSrc into a new mutable ARGB_8888 bitmap and then draws that copy onto itself
     * through the paint, so the source is never modified and every call allocates a fresh bitmap.
     * The mutable copy is needed because a Canvas can only wrap a mutable bitmap, and decoded
     * bitmaps may be immutable.
     */
    public static Bitmap
    drawIconCanvas(Bitmap bmpSrc, Paint filterPaint) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpSrc).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bmpGrayscale);
        canvas.drawBitmap(bmpGrayscale, 0, 0, filterPaint);
        return bmpGrayscale;
    }

    /**
     * Shows a color string in an edit field. A nine-character string is treated as # plus two
     * alpha digits plus six color digits and loses the alpha, so #FF123456 shows as #123456; any
     * other length is shown unchanged. A null editText is ignored, but str must not be null when
     * the field exists.
     */
    public static void setText(EditText editText, String str) {
        if (editText != null) {
            if (str.length() == 9) {
                editText.setText("#" + str.substring(3, str.length()));
            } else {
                editText.setText(str);
            }
        }
    }

    /**
     * Picks the cursor drawable by theme. The field is looked up by its exact name, so if TextView
     * lacks that field or refuses access to it, the exception is swallowed and the cursor keeps
     * its default.
     */
    public static void setCursorDrawable(EditText editText, boolean isDarkThemeEnabled) {
        // The cursor drawable is a private TextView field, so it is set through reflection
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            if (!isDarkThemeEnabled) {
                mCursorDrawableRes.set(editText, R.drawable.edittext_cursor_drawable);
            } else {
                mCursorDrawableRes.set(editText, R.drawable.edittext_cursor_drawable_light);
            }
        } catch (Exception ex) {}
    }
}
