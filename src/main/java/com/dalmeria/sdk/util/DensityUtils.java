package com.dalmeria.sdk.util;

import android.content.Context;

/** dp to pixels with the display's density, rounded to the nearest pixel. */
public final class DensityUtils {

    private DensityUtils() {}

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

}
