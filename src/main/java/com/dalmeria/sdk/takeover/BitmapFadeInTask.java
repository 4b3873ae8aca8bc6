/*
 * Posted by ImageReadyListener to adView. It wraps the loaded bitmap in a BitmapDrawable starting
 * at alpha 0 and puts it on the shared background ImageView through setBackgroundImage. It then
 * passes delayMillis (0 or 300) to BitmapLoader.fadeIn, whose alpha values BitmapAlphaCallback
 * applies; the completion result is ignored.
 */
package com.dalmeria.sdk.takeover;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dalmeria.sdk.core.BitmapLoader;

public final class BitmapFadeInTask implements Runnable {
    public final ImageReadyListener owner;
    public final Bitmap bitmap;
    public final long delayMillis;

    public BitmapFadeInTask(ImageReadyListener imageReadyListener, Bitmap bitmap2, long j) {
        owner = imageReadyListener;
        bitmap = bitmap2;
        delayMillis = j;
    }

    @Override
    public final void run() {
        ImageReadyListener imageReadyListener = owner;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(imageReadyListener.template.adView.getResources(), bitmap);
        bitmapDrawable.setAlpha(0);
        imageReadyListener.template.setBackgroundImage(bitmapDrawable);
        BitmapLoader.fadeIn(delayMillis, new BitmapAlphaCallback(bitmapDrawable), new IgnoreResultCallback());
    }
}
