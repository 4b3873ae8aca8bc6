/*
 * Adds no behaviour of its own: the constructor hands every argument straight to AdTemplate, so
 * each subclass supplies only its layout and animation type.
 */
package com.dalmeria.sdk.express;

import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.takeover.AdTemplate;

/** The express templates: AdTemplate.show gives their call-to-action button no pulse. */
public abstract class ExpressTemplate extends AdTemplate {

    public ExpressTemplate(BaseAd adData, NativeAdView adView, AdCountDownButton countDownButton, Config2 adConfig, int layoutRes, int animationType) {
        super(adData, adView, countDownButton, adConfig, layoutRes, animationType);
    }
}
