/*
 * Image-load callback registered by AdTemplate.show(). When an image loads, it posts a
 * CtaColorTask to the CTA button, so the task runs on the button's thread. It does this only when
 * a textColor was given at construction.
 */
package com.dalmeria.sdk.takeover;

import android.graphics.Bitmap;

import com.dalmeria.sdk.render.ImageLoadCallback;

public final class CtaColorListener implements ImageLoadCallback {
    public final AdTemplate template;
    public final Integer textColor;

    public CtaColorListener(AdTemplate adTemplate, Integer num) {
        template = adTemplate;
        textColor = num;
    }

    @Override
    public final void onImageLoaded(Integer num, Bitmap bitmap) {
        if (textColor != null) {
            template.ctaButton.post(new CtaColorTask(this));
        }
    }
}
