package com.dalmeria.sdk.render;

import android.graphics.Bitmap;

/** Told when the ad's image (BaseAd.requestImage) has loaded. */
public interface ImageLoadCallback {

    void onImageLoaded(Integer index, Bitmap bitmap);
}
