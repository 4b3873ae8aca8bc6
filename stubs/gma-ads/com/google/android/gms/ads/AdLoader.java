// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/** Loads a native ad or a banner view, whichever the server answers among the kinds asked for. */
public class AdLoader {
    private final Builder b;
    private volatile boolean loading;

    AdLoader(Builder b) {
        this.b = b;
    }

    public boolean isLoading() { return loading; }

    public void loadAd(AdRequest request) {
        loading = true;
        String formats = (b.nativeListener != null ? "native" : "") + (b.viewListener != null ? (b.nativeListener != null ? ",banner" : "banner") : "");
        StringBuilder sizes = new StringBuilder();
        for (AdSize s : b.sizes) sizes.append(sizes.length() == 0 ? "" : ",").append(s);
        StandInAds.fetch(b.adUnitId, formats, sizes.length() == 0 ? null : sizes.toString(), request, new StandInAds.Answer() {
            @Override
            public void onAd(StandInAd ad) {
                loading = false;
                if ("native".equals(ad.kind) && b.nativeListener != null) {
                    b.nativeListener.onNativeAdLoaded(new NativeAd(ad, b.listener));
                } else if (b.viewListener != null) {
                    AdManagerAdView view = new AdManagerAdView(b.context);
                    view.setAdUnitId(b.adUnitId);
                    view.setAdListener(b.listener);
                    view.fill(ad);
                    b.viewListener.onAdManagerAdViewLoaded(view);
                } else {
                    onError(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", AdError.DOMAIN, ad.responseInfo()));
                }
            }

            @Override
            public void onError(LoadAdError error) {
                loading = false;
                if (b.listener != null) b.listener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        NativeAd.OnNativeAdLoadedListener nativeListener;
        OnAdManagerAdViewLoadedListener viewListener;
        AdSize[] sizes = new AdSize[0];
        AdListener listener;
        NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... sizes) {
            viewListener = listener;
            this.sizes = sizes;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are stored but nothing in this stub reads them, while the SDK applies them
         * to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
