package com.dalmeria.sdk.ad;

import com.dalmeria.sdk.proto.AdType2;

/** How a media overlay (layout.AdLayoutView) renders the ad's video: the ad's type, and expanded (filling the view) or fitted at its size. */
public final class RenderConfig {

    public final AdType2 adType;
    public final boolean expanded;

    public RenderConfig(RenderConfigBuilder builder) {
        this.adType = builder.adType;
        this.expanded = builder.expanded;
    }

    public static RenderConfigBuilder newBuilder(AdType2 adType) {
        return new RenderConfigBuilder(adType);
    }
}
