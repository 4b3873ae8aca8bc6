package com.dalmeria.sdk.takeover;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.sdk.AdOptionsView;
import com.dalmeria.sdk.MediaView;
import com.dalmeria.sdk.NativeAdView;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.common.view.AdCountDownButton;
import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.publish.R;

import java.util.ArrayList;

/**
 * The full-screen video ad's media template (kind 1): the ad's video in a MediaView, its icon, title and
 * call to action, bound through MediaTakeover.bindViews once the template is shown with its close
 * countdown and timer. The options view is the ad activity's own.
 */
public final class VideoTakeover extends MediaTakeover {
    public TextView titleView;

    public VideoTakeover(BaseAd adData, NativeAdView adView, AdOptionsView optionsView, AdCountDownButton countDownButton, Config2 adConfig) {
        super(adData, adView, optionsView, countDownButton, adConfig, R.layout.dalmeria_ad_interstitial_video);
    }

    @Override
    public Button createCtaButton() {
        return container.findViewById(R.id.dalmeria_inter_ad_cta);
    }

    @Override
    public View createIconView() {
        return container.findViewById(R.id.dalmeria_inter_ad_icon);
    }

    @Override
    public View createMainView() {
        return container.findViewById(R.id.dalmeria_inter_ad_video);
    }

    @Override
    public boolean startTakeover() {
        if (!super.startTakeover()) {
            return false;
        }
        titleView = container.findViewById(R.id.dalmeria_inter_ad_title);
        titleView.setTag(2);
        ctaButton.setTag(4);
        bindText(titleView, null, ctaButton);
        ArrayList views = new ArrayList();
        views.add(titleView);
        views.add(ctaButton);
        views.add(mainView);
        bindViews(container, (MediaView) mainView, (ImageView) iconView, optionsView, views, animationType, getAnimationType());
        return true;
    }
}
