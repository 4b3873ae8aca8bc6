/*
 * Binds a fixed end-card layout. After the inherited show succeeds, it finds the icon, title and
 * description views in the inherited container and tags them and the call-to-action button. It
 * then starts an asynchronous icon load that writes into iconView2 through BitmapCallback, binds
 * the text, rounds the icon corners and animates all four views. The view fields stay null until
 * show has found them.
 */
package com.dalmeria.sdk.endcard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.util.DensityUtils;
import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.common.view.RoundedImageView;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.takeover.AdTemplate;
import com.dalmeria.sdk.takeover.ButtonTakeover;
import com.dalmeria.sdk.render.ViewAnimator;
import com.dalmeria.sdk.publish.R;

/**
 * Interstitial end card showing an icon, a title, a description and a
 * call-to-action button.
 */
public final class InterstitialEndCard extends ButtonTakeover {
    /**
     * Set by show; BitmapCallback writes the loaded icon here.
     */
    public RoundedImageView iconView2;
    public TextView titleView;
    public TextView descriptionView;

    public InterstitialEndCard(BaseAd data,
                               NativeAdView adView,
                               AdCountDownButton countDownButton,
                               Config2 config) {
        super(data, adView, countDownButton, config, R.layout.dalmeria_ad_interstitial_end_card_1);
    }

    @Override
    public final Button createCtaButton() {
        // Looks the button up in the inherited container; with no container there is no button.
        View f = container;
        if (f != null) {
            return f.findViewById(R.id.dalmeria_inter_ad_cta);
        }
        return null;
    }

    @Override
    public final View createIconView() {
        return null;
    }

    @Override
    public final boolean show(AdTemplate template) {
        // Base binding runs first; if it fails, no view is looked up or animated.
        if (!super.show(template)) {
            return false;
        }
        View f = container;
        if (f != null) {
            iconView2 = f.findViewById(R.id.dalmeria_inter_ad_icon);
            titleView = f.findViewById(R.id.dalmeria_inter_ad_title);
            descriptionView = f.findViewById(R.id.dalmeria_inter_ad_description);
            {
                iconView2.setTag(1);
                titleView.setTag(2);
                descriptionView.setTag(3);
                ctaButton.setTag(4);

                // Started only after iconView2 is assigned, because the callback sets the bitmap
                // on that field.
                adData.loadIcon(new BitmapCallback(this));
            }
            bindText(titleView, descriptionView, ctaButton);
            if (iconView2 != null) {
                // Rounds the corners by 8 dp, converted to pixels for the view's display density.
                iconView2.setCornerRadius(DensityUtils.dpToPx(iconView2.getContext(), 8));
            }

            // Each of the four views gets the same inherited animation settings.
            ViewAnimator.animate(adView, iconView2, animationType, adData, getAnimationType());
            ViewAnimator.animate(adView, titleView, animationType, adData, getAnimationType());
            ViewAnimator.animate(adView, descriptionView, animationType, adData, getAnimationType());
            ViewAnimator.animate(adView, ctaButton, animationType, adData, getAnimationType());
        }
        // Returns true even if container is null; only the base binding can make this fail.
        return true;
    }


    @Override
    public final View createMainView() {
        return null;
    }
}
