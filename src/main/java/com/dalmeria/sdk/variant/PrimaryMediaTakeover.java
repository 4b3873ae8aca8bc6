package com.dalmeria.sdk.variant;

import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.media.MediaAsset;
import com.dalmeria.sdk.proto.Config2;

/** The kind-2 card that BaseTakeover.create picks for the ad's first media, its image (AdController.getFirstMedia): the text card with it above the texts. */
public final class PrimaryMediaTakeover extends TextOnlyTakeover {

    public PrimaryMediaTakeover(BaseAd adData, NativeAdView adView, AdCountDownButton countDownButton, Config2 adConfig, MediaAsset media) {
        super(adData, adView, countDownButton, adConfig, media);
    }
}
