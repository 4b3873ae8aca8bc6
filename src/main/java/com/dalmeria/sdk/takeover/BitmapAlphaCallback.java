/*
 * Receives alpha values from the fade-in started by BitmapFadeInTask and sets each non-null one on
 * the background BitmapDrawable; null values are ignored.
 */
package com.dalmeria.sdk.takeover;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.ValueCallback;

public final class BitmapAlphaCallback implements ValueCallback {
    public final BitmapDrawable drawable;

    public BitmapAlphaCallback(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Integer num = (Integer) obj;
        if (num == null) {
            return;
        }
        drawable.setAlpha(num);
    }
}
