/*
 * Static helpers for the video player: they format a millisecond duration as minutes and seconds,
 * scale a color's alpha, and read colors or drawables from the current theme, recycling each
 * TypedArray after use.
 */
package com.pridedor.clock.vault.photovideomanager.videoPlayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class Utils {

    /**
     * Minutes are not wrapped into hours: 125000 ms gives "02:05", 3725000 ms gives "62:05", and
     * negative only adds a "-" prefix, as in "-02:05".
     */
    public static String formatTime(long duration, boolean negative) {
        return String.format(Locale.getDefault(), "%s%02d:%02d", negative ? "-" : "",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    public static Drawable getThemeDrawable(Context context, @AttrRes int attr) {
        return getThemeDrawableOrDefault(context, attr, null);
    }

    public static boolean isLightColor(@ColorInt int color) {
        return 1 - ((0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255) >= 0.5;
    }

    @ColorInt
    public static int withAlpha(@ColorInt int color, float factor) {
        // Scales only the alpha channel: an opaque color with factor 0.5 gets alpha
        // Math.round(127.5), which is 128.
        final int alpha = Math.round(Color.alpha(color) * factor);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attr) {
        // Falls back to fully transparent when the theme does not define the attribute.
        return getThemeColorOrDefault(context, attr, Color.TRANSPARENT);
    }

    @ColorInt
    public static int getThemeColorOrDefault(Context context, @AttrRes int attr, @ColorInt int defValue) {
        // Only one attribute is requested, so its value sits at index 0; recycle runs in finally
        // because TypedArray instances are pooled.
        final TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int color = defValue;
        try {
            color = array.getColor(0, defValue);
        } finally {
            array.recycle();
        }
        return color;
    }

    private static Drawable getThemeDrawableOrDefault(Context context, @AttrRes int attr, Drawable defValue) {
        final TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
        Drawable drawable = defValue;
        try {
            // getDrawable returns null when the theme leaves the attribute unset; getThemeDrawable
            // passes a null default, so callers can receive null.
            drawable = array.getDrawable(0);
            if (drawable == null && defValue != null) {
                drawable = defValue;
            }
        } finally {
            array.recycle();
        }
        return drawable;
    }
}
