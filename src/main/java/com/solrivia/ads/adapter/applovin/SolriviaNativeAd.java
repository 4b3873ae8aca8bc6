package com.solrivia.ads.adapter.applovin;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.solrivia.mobile.nativeads.BaseNativeAdItem;

import java.util.List;

/**
 * MAX native ad that keeps the Solrivia item it wraps, so views that MAX later lays out can be
 * handed to that item for click and impression tracking.
 */
public class SolriviaNativeAd extends MaxNativeAd {

    @NonNull
    private final BaseNativeAdItem nativeAdItem;

    public SolriviaNativeAd(Builder builder) {
        super(builder);
        // super(builder) must run first, so the MAX fields are set before the wrapped item is
        // stored.
        this.nativeAdItem = builder.nativeAdItem;
    }

    @Override
    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
        // Always returns true; the return does not depend on what registerView does.
        nativeAdItem.registerView(container, clickableViews);
        return true;
    }

    /**
     * Carries the item into the constructor. build() must return SolriviaNativeAd, or the view
     * registration above never runs.
     */
    static class Builder extends MaxNativeAd.Builder {

        @NonNull
        private final BaseNativeAdItem nativeAdItem;

        public Builder(@NonNull BaseNativeAdItem nativeAdItem) {
            this.nativeAdItem = nativeAdItem;
        }

        @Override
        public MaxNativeAd build() {
            return new SolriviaNativeAd(this);
        }
    }
}
