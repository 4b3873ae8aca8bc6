// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;
    private final VideoOptions videoOptions;
    private final int adChoicesPlacement;

    NativeAdOptions(VideoOptions videoOptions, int adChoicesPlacement) {
        this.videoOptions = videoOptions;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public VideoOptions getVideoOptions() { return videoOptions; }
    public int getAdChoicesPlacement() { return adChoicesPlacement; }

    /**
     * Keeps only video options and the AdChoices placement; the SDK's builder also takes settings
     * such as the media aspect ratio and whether to return image URLs only.
     */
    public static class Builder {
        private VideoOptions videoOptions;
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        public Builder setVideoOptions(VideoOptions value) {
            videoOptions = value;
            return this;
        }

        public Builder setAdChoicesPlacement(int value) {
            adChoicesPlacement = value;
            return this;
        }

        public NativeAdOptions build() { return new NativeAdOptions(videoOptions, adChoicesPlacement); }
    }
}
