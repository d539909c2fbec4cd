/*
 * Reads the theme's primary and primary-dark colors for the date picker. Each method first looks
 * for the attribute in the app's own package and resolves it through the theme. Otherwise it reads
 * the platform attribute on API 21 and above, or the library's own attribute on older versions.
 * Those last two branches fall back to a default color resource.
 */
package com.github.pridedor.datepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

final class Utils {

    private Utils() {

    }

    static int getPrimaryColor(Context context) {
        int color;

        // Primary color, colorPrimary
        int id = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
        // getIdentifier returns 0 when the app's package declares no such attribute, so a nonzero
        // id means the app's own theme attribute is used.
        if (id != 0) {
            TypedValue t = new TypedValue();
            // Passing true follows references, so t.data ends up holding the final color value
            // rather than a reference to another resource.
            context.getTheme().resolveAttribute(id, t, true);
            color = t.data;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API >= 21
            TypedArray t = context.obtainStyledAttributes(new int[] { android.R.attr.colorPrimary }); // API >= 21
            color = t.getColor(0, ContextCompat.getColor(context, R.color.mti_default_primary));
            // TypedArray instances are pooled, so each one is recycled once its single color has
            // been read.
            t.recycle();
        } else {
            TypedArray t = context.obtainStyledAttributes(new int[] { R.attr.colorPrimary });
            color = t.getColor(0, ContextCompat.getColor(context, R.color.mti_default_primary));
            t.recycle();
        }
        return color;
    }

    /**
     * Follows the same three-step lookup as getPrimaryColor, but for colorPrimaryDark and its own
     * default color.
     */
    static int getPrimaryDarkColor(Context context) {
        int color;

        // Primary dark color, colorPrimaryDark
        int id = context.getResources().getIdentifier("colorPrimaryDark", "attr", context.getPackageName());
        if (id != 0) {
            TypedValue t = new TypedValue();
            context.getTheme().resolveAttribute(id, t, true);
            color = t.data;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API >= 21
            TypedArray t = context.obtainStyledAttributes(new int[] { android.R.attr.colorPrimaryDark }); // API >= 21
            color = t.getColor(0, ContextCompat.getColor(context, R.color.mti_default_primary_dark));
            t.recycle();
        } else {
            TypedArray t = context.obtainStyledAttributes(new int[] { R.attr.colorPrimaryDark });
            color = t.getColor(0, ContextCompat.getColor(context, R.color.mti_default_primary_dark));
            t.recycle();
        }
        return color;
    }

}
