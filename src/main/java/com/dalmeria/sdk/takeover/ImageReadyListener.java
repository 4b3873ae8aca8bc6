/*
 * Background image callback that chooses the fade value and posts the bitmap to adView. It
 * measures the time since template.loadStartTime and treats an unset 0 as 0 ms. Above 15 ms it
 * passes 300 to BitmapFadeInTask, otherwise 0. Example: 40 ms elapsed gives 300, and 5 ms elapsed
 * gives 0.
 */
package com.dalmeria.sdk.takeover;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.dalmeria.sdk.render.ImageLoadCallback;

public final class ImageReadyListener implements ImageLoadCallback {
    public final AdTemplate template;

    public ImageReadyListener(AdTemplate adTemplate) {
        template = adTemplate;
    }

    @Override
    public final void onImageLoaded(Integer num, Bitmap bitmap) {
        long j;
        AdTemplate adTemplate = template;
        long j2 = 0;
        if (adTemplate.loadStartTime != 0) {
            j = SystemClock.elapsedRealtime() - adTemplate.loadStartTime;
        } else {
            j = 0;
        }
        // Fade in only when the image arrived noticeably after loading started
        if (j > 15) {
            j2 = 300;
        }
        template.adView.post(new BitmapFadeInTask(this, bitmap, j2));
    }
}
