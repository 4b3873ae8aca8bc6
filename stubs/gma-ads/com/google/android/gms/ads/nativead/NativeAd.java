// Stand-in for Google's mobile ads SDK API (com.google.android.gms.ads), which no registry serves: see StandInAds.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAd;
import java.util.ArrayList;
import java.util.List;

/** A served native ad: its assets, and the impression / click that its NativeAdView reports. */
public class NativeAd {
    final StandInAd ad;
    final AdListener listener;
    private final Image icon;
    private final List<Image> images = new ArrayList<>();
    private final MediaContent mediaContent;
    OnPaidEventListener paidListener;
    boolean impressed, destroyed;

    /**
     * Public here and built straight from a served StandInAd, unlike the SDK's NativeAd, which is
     * abstract and has no public constructor.
     */
    public NativeAd(StandInAd ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
        icon = ad.iconUrl == null ? null : new Image(ad.iconUrl, ad.iconDrawable);
        if (ad.imageUrl != null) images.add(new Image(ad.imageUrl, ad.imageDrawable));
        mediaContent = new MediaContent(ad.height > 0 ? (float) ad.width / ad.height : 1.0f, ad.video, ad.imageDrawable);
    }

    public String getHeadline() { return ad.headline; }
    public String getBody() { return ad.body; }
    public String getCallToAction() { return ad.callToAction; }
    public String getAdvertiser() { return ad.advertiser; }
    public String getStore() { return ad.store; }
    public String getPrice() { return ad.price; }
    public Double getStarRating() { return ad.starRating; }
    public Image getIcon() { return icon; }
    public List<Image> getImages() { return images; }
    public MediaContent getMediaContent() { return mediaContent; }
    public ResponseInfo getResponseInfo() { return ad.responseInfo(); }
    public void setOnPaidEventListener(OnPaidEventListener value) { paidListener = value; }

    /**
     * Only sets a flag that stops later impression and click callbacks, whereas the SDK's destroy
     * also releases the ad's resources.
     */
    public void destroy() {
        destroyed = true;
    }

    void impression() {
        if (impressed || destroyed) return;
        impressed = true;
        if (listener != null) listener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(ad.value());
    }

    void click() {
        if (destroyed || listener == null) return;
        listener.onAdClicked();
        listener.onAdOpened();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /** An image asset: its URL and the picture fetched from it with the ad. */
    public static class Image {
        private final String url;
        private final Drawable drawable;

        Image(String url, Drawable drawable) {
            this.url = url;
            this.drawable = drawable;
        }

        public Uri getUri() { return Uri.parse(url); }
        public Drawable getDrawable() { return drawable; }
    }
}
