/*
 * Converts dp to pixels by screen density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.alremex;

import android.util.DisplayMetrics;

public class Utils {

    public static int dpToPixel(int dp, DisplayMetrics displayMetrics) {
        return Math.round(dp * displayMetrics.density);
    }
}
