package com.dalmeria.sdk.variant;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.core.BitmapLoader;
import com.dalmeria.sdk.media.MediaAsset;
import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.publish.R;
import com.dalmeria.sdk.render.PauseTask;
import com.dalmeria.sdk.render.ViewAnimator;
import com.dalmeria.sdk.takeover.AdTemplate;
import com.dalmeria.sdk.takeover.BaseTakeover;

/**
 * The kind-2 card that BaseTakeover.create picks when the ad has an options config but no media it can
 * show: the ad's icon, title, description and call to action, bound as the end card binds its own. The
 * other variants are this card with their media image above the texts (media null here).
 */
public class TextOnlyTakeover extends BaseTakeover {
    public final MediaAsset media;
    public TextView titleView;
    public TextView descriptionView;

    public TextOnlyTakeover(BaseAd adData, NativeAdView adView, AdCountDownButton countDownButton, Config2 adConfig) {
        this(adData, adView, countDownButton, adConfig, null);
    }

    TextOnlyTakeover(BaseAd adData, NativeAdView adView, AdCountDownButton countDownButton, Config2 adConfig, MediaAsset media) {
        super(adData, adView, countDownButton, adConfig, media == null ? R.layout.dalmeria_ad_interstitial_end_card_1 : R.layout.dalmeria_ad_interstitial_media);
        this.media = media;
    }

    @Override
    public final Button createCtaButton() {
        return container.findViewById(R.id.dalmeria_inter_ad_cta);
    }

    @Override
    public final View createIconView() {
        return container.findViewById(R.id.dalmeria_inter_ad_icon);
    }

    /** The media image (tagged 7, as the media view of a template), loaded from the asset's URL; none without media. */
    @Override
    public final View createMainView() {
        if (media == null) {
            return null;
        }
        final ImageView mediaView = container.findViewById(R.id.dalmeria_inter_ad_media);
        mediaView.setTag(7);
        BitmapLoader.load(media.url, new ValueCallback<Bitmap>() {
            @Override
            public void onReceiveValue(Bitmap bitmap) {
                mediaView.setImageBitmap(bitmap);
            }
        });
        return mediaView;
    }

    @Override
    public final boolean show(AdTemplate template) {
        if (!super.show(template)) {
            return false;
        }
        titleView = container.findViewById(R.id.dalmeria_inter_ad_title);
        descriptionView = container.findViewById(R.id.dalmeria_inter_ad_description);
        titleView.setTag(2);
        descriptionView.setTag(3);
        ctaButton.setTag(4);
        bindText(titleView, descriptionView, ctaButton);
        final ImageView icon = (ImageView) iconView;
        adData.loadIcon(new PauseTask() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                icon.setImageBitmap(bitmap);
            }
        });
        ViewAnimator.animate(adView, titleView, animationType, adData, getAnimationType());
        ViewAnimator.animate(adView, descriptionView, animationType, adData, getAnimationType());
        ViewAnimator.animate(adView, ctaButton, animationType, adData, getAnimationType());
        return true;
    }
}
