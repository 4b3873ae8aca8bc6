package com.dalmeria.sdk.content;

/** How much of a creative must be downloaded before its ad is handed on. */
public final class ContentConfig {

    /** Percent downloaded at which the ad counts as filled. */
    public final int minProgress;

    public ContentConfig(int minProgress) {
        this.minProgress = minProgress;
    }
}
