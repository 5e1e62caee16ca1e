/*
 * Converts dp and sp sizes to whole pixels with the display metrics, resolves an integer theme
 * attribute looked up by name, and rescales a color's alpha channel.
 */
package com.zendedex.spotlight.view.TaptargetView;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

class UiUtil {
    /**
     * Convert dp to pixels
     */
    static int dp(Context context, int dp) {
        // The cast truncates toward zero, so a result of 2.75 pixels becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }


    static int sp(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    static int themeIntAttr(Context context, String attr) {
        Resources.Theme theme = context.getTheme();
        if (theme == null) {
            return -1;
        }
        TypedValue outValue = new TypedValue();
        // An id of 0 means the package has no attr by this name, so -1 is returned.
        int id = context.getResources().getIdentifier(attr, "attr", context.getPackageName());
        if (id == 0) {
            return -1;
        }
        // The true flag follows references, so outValue.data holds the final resolved value.
        theme.resolveAttribute(id, outValue, true);
        return outValue.data;
    }

    /**
     * Scales the color's existing alpha by the given factor (clamped to 0..1)
     */
    static int setAlpha(int solidColor, float alpha) {
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // The unsigned shift keeps the alpha in 0..255. For example, 0x80FF0000 scaled by 0.5
        // gives alpha 0x40, which yields 0x40FF0000.
        int intAlpha = (int) ((solidColor >>> 24) * alpha);
        int alphaMask = intAlpha << 24;
        return (solidColor & 0x00FFFFFF) | alphaMask;
    }
}
