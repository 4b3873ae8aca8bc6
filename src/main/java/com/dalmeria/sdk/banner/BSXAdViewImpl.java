/*
 * Shows a loaded banner in the BSXAdView as a centered, full-size TextView of the ad's title, and
 * passes load and display events on to the publisher's BSXAdViewListener. The loader hands the ad
 * to onAdLoaded. The view then makes itself the ad's AdListener, so display and click events come
 * back through this same object, and a tap on the text calls the ad's click.
 */
package com.dalmeria.sdk.banner;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmeria.sdk.Ad;
import com.dalmeria.sdk.AdError;
import com.dalmeria.sdk.AdListener;
import com.dalmeria.sdk.AdLoadCallback;
import com.dalmeria.sdk.BSXAdView;
import com.dalmeria.sdk.BSXAdViewListener;
import com.dalmeria.sdk.MediationInfo;
import com.dalmeria.sdk.ad.ReadyAd;

/**
 * The banner view's state: its ad unit, mediation and listener, and the ready ad, shown in the view
 * (its title, tapped to open the ad) once it is loaded; the ad's display and click reach the listener.
 */
public final class BSXAdViewImpl extends com.dalmeria.sdk.view.AdViewImpl implements AdLoadCallback, AdListener, View.OnClickListener {

    public final String adUnitId;
    public final FrameLayout container;
    public MediationInfo mediationInfo;
    public BSXAdViewListener listener;
    public ReadyAd readyAd;

    public BSXAdViewImpl(BSXAdView view, String adUnitId) {
        super(view);
        this.adUnitId = adUnitId;
        this.container = view;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The cast assumes the loader hands this view only a ReadyAdImpl. Any other Ad type throws
        // ClassCastException.
        ReadyAdImpl banner = (ReadyAdImpl) ad;
        readyAd = banner;
        banner.setAdListener(this);
        TextView text = new TextView(container.getContext());
        text.setText(banner.adData.title);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(this);
        // Removes the previous banner's view, so a reload replaces it instead of stacking a second
        // TextView.
        container.removeAllViews();
        container.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdLoaded();
        banner.markRendered();
        // The impression monitor watches the TextView attached just above, so it has to start
        // after addView.
        banner.impressionMonitor.start(text);
    }

    @Override
    public void onAdLoadError(AdError error) {
        // Every forward checks for null, so events that arrive before a listener is set are
        // dropped, not queued.
        if (listener != null) listener.onAdLoadError(error);
    }

    @Override
    public void onClick(View view) {
        // Taps before any ad has loaded do nothing, because readyAd is still null.
        if (readyAd != null) ((ReadyAdImpl) readyAd).click(view.getContext());
    }

    @Override
    public void onAdDisplayed() {
        if (listener != null) listener.onAdDisplayed();
    }

    @Override
    public void onAdDisplayFailed(AdError error) {
        if (listener != null) listener.onAdDisplayFailed(error);
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClicked() {
        if (listener != null) listener.onAdClicked();
    }
}
