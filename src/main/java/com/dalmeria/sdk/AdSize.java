/*
 * Ad dimension holder over BaseSize, with a 320x50 banner preset and a dp-to-pixel helper.
 */
package com.dalmeria.sdk;

import android.content.Context;

import com.dalmeria.sdk.model.BaseSize;
import com.dalmeria.sdk.util.DensityUtils;

public final class AdSize extends BaseSize {

    public static final AdSize BANNER_320x50 = new AdSize(320, 50);

    /** A media's duration (BaseAd.getSize), 0 for a banner's size. */
    public long durationMillis;

    public AdSize(int width, int height) {
        super(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns 0 for a null context instead of delegating to DensityUtils, so dp2px(null, 16) gives
     * 0.
     */
    public static int dp2px(Context context, int dp) {
        if (context == null) {
            return 0;
        }
        return DensityUtils.dp2px(context, dp);
    }

}
