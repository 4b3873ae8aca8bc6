package com.dalmeria.sdk.view;

import com.dalmeria.sdk.NativeAdView;

/** The impl of a native ad's root view. */
public final class NativeAdViewImpl extends AdViewImpl {

    public NativeAdViewImpl(NativeAdView view) {
        super(view);
    }
}
