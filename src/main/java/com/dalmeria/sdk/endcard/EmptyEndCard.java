/*
 * End card that has no layout and no views: every factory method returns null and show returns
 * false, so the shared ButtonTakeover logic finds nothing to bind.
 */
package com.dalmeria.sdk.endcard;

import android.view.View;
import android.widget.Button;

import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.takeover.AdTemplate;
import com.dalmeria.sdk.takeover.ButtonTakeover;

/**
 * End card without a layout: it binds no template and exposes no views.
 */
public final class EmptyEndCard extends ButtonTakeover {

    public EmptyEndCard(BaseAd data,
                        NativeAdView adView,
                        AdCountDownButton countDownButton,
                        Config2 config) {
        // Passes 0 where InterstitialEndCard passes its layout resource.
        super(data, adView, countDownButton, config, 0);
    }

    @Override
    public final Button createCtaButton() {
        return null;
    }

    @Override
    public final View createIconView() {
        return null;
    }

    @Override
    public final boolean show(AdTemplate template) {
        // False is also the result InterstitialEndCard gives when its base binding fails.
        return false;
    }

    @Override
    public final View createMainView() {
        return null;
    }
}
