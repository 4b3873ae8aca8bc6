// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAd;
import com.google.android.gms.ads.StandInAds;

/** A banner: shows the served headline at the served size; impression when attached, click when clicked. */
public class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private StandInAd ad;
    private boolean impressed, destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String value) { adUnitId = value; }
    public AdSize[] getAdSizes() { return adSizes; }
    public void setAdSizes(AdSize... sizes) { adSizes = sizes; }
    public AdSize getAdSize() { return adSize; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener value) { adListener = value; }
    public void setOnPaidEventListener(OnPaidEventListener value) { paidListener = value; }
    public ResponseInfo getResponseInfo() { return ad == null ? null : ad.responseInfo(); }

    /**
     * Empty sizes or a null unit ID still reach fetch here, and a null unit ends as a network
     * error, while the SDK throws IllegalStateException when size or unit ID is unset before
     * loadAd.
     */
    public void loadAd(AdManagerAdRequest request) {
        StringBuilder sizes = new StringBuilder();
        for (AdSize s : adSizes) sizes.append(sizes.length() == 0 ? "" : ",").append(s);
        StandInAds.fetch(adUnitId, "banner", sizes.toString(), request, new StandInAds.Answer() {
            @Override
            public void onAd(StandInAd served) {
                if (destroyed) return;
                fill(served);
                if (adListener != null) adListener.onAdLoaded();
                if (isAttachedToWindow()) impression();
            }

            @Override
            public void onError(LoadAdError error) {
                if (!destroyed && adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    /** Puts a served ad in this view (also used by AdLoader for its banner views). */
    public void fill(StandInAd served) {
        ad = served;
        impressed = false;
        adSize = new AdSize(served.width, served.height);
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(served.headline);
        text.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (ad == null || impressed || destroyed) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(ad.value());
    }

    /**
     * These do nothing here, while the SDK pauses and resumes the view's refresh and video on
     * these calls.
     */
    public void pause() {}
    public void resume() {}

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
