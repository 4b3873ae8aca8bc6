// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final float aspectRatio;
    private final boolean video;
    private final Drawable mainImage;

    public MediaContent(float aspectRatio, boolean video, Drawable mainImage) {
        this.aspectRatio = aspectRatio;
        this.video = video;
        this.mainImage = mainImage;
    }

    public float getAspectRatio() { return aspectRatio; }
    public boolean hasVideoContent() { return video; }
    public Drawable getMainImage() { return mainImage; }
}
