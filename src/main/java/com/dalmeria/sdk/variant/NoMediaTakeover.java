package com.dalmeria.sdk.variant;

import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.proto.Config2;

/** The kind-2 card that BaseTakeover.create picks without an options config (or at its version 0): the text card, no media looked for. */
public final class NoMediaTakeover extends TextOnlyTakeover {

    public NoMediaTakeover(BaseAd adData, NativeAdView adView, AdCountDownButton countDownButton, Config2 adConfig) {
        super(adData, adView, countDownButton, adConfig);
    }
}
