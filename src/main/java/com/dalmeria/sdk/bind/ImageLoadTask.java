/*
 * Runnable that asks the ad to load its icon, passing itself in as the callback, and puts the
 * bitmap it gets onto the icon view.
 */
package com.dalmeria.sdk.bind;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.render.PauseTask;

/** Loads the ad's icon into a media template's icon view (MediaTakeover.bindViews). */
public final class ImageLoadTask implements Runnable, PauseTask {

    public final BaseAd adData;
    public final ImageView iconView;

    public ImageLoadTask(BaseAd adData, ImageView iconView) {
        this.adData = adData;
        this.iconView = iconView;
    }

    @Override
    public void run() {
        adData.loadIcon(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Sets whatever bitmap arrives on the view, and does no thread switch of its own.
        iconView.setImageBitmap(bitmap);
    }
}
