package com.dalmeria.sdk.ad;

import com.dalmeria.sdk.proto.AdType2;

/** Builds a RenderConfig: the ad's type, and whether its video fills the media view (expanded). */
public final class RenderConfigBuilder {

    public final AdType2 adType;
    public boolean expanded;

    public RenderConfigBuilder(AdType2 adType) {
        this.adType = adType;
    }
}
