package com.dalmeria.sdk.endcard;

import android.graphics.Bitmap;

import com.dalmeria.sdk.render.PauseTask;

/**
 * Shows a loaded bitmap in the icon view of an {@link InterstitialEndCard}.
 */
public final class BitmapCallback implements PauseTask {
    public final InterstitialEndCard view;

    public BitmapCallback(InterstitialEndCard view) {
        this.view = view;
    }

    @Override
    public final void onBitmapLoaded(Bitmap b) {
        // iconView2 is assigned in show before the icon load is started with this
        // callback.
        view.iconView2.setImageBitmap(b);
    }
}
