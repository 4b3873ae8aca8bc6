package com.dalmeria.sdk.render;

import android.graphics.Bitmap;

/** Told when the ad's icon (BaseAd.loadIcon) has loaded. */
public interface PauseTask {

    void onBitmapLoaded(Bitmap bitmap);
}
