/*
 * View that shows an ad's options icon inside the container of its AdOptionsViewImpl.
 * createViewImpl supplies that impl; setNativeAd then stores the AdHost on it, clears the
 * container and adds a 16dp icon whose click listener receives the ad's two option texts.
 */
package com.dalmeria.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalmeria.sdk.ad2.BaseAdView;
import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.TextPair;
import com.dalmeria.sdk.publish.R;
import com.dalmeria.sdk.util.DensityUtils;
import com.dalmeria.sdk.util.ViewAttacher;
import com.dalmeria.sdk.view.AdOptionsClickListener;
import com.dalmeria.sdk.view.AdOptionsViewImpl;
import com.dalmeria.sdk.view.AdViewImpl;
import com.dalmeria.sdk.widget.AdImageView;

public class AdOptionsView extends BaseAdView {

    public AdOptionsView(@NonNull Context context) {
        super(context);
    }

    public AdOptionsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdOptionsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final AdViewImpl createViewImpl() {
        return new AdOptionsViewImpl(this);
    }

    /**
     * The impl is fetched before the null check, and a null host returns early, leaving any
     * existing icon and stored host unchanged.
     */
    public final void setNativeAd(AdHost adHost) {
        AdOptionsViewImpl viewImpl = (AdOptionsViewImpl) getViewImpl();
        if (adHost == null) {
            return;
        }
        viewImpl.adHost = adHost;
        // The host must be a BaseAd, since its ad data is read through this cast; any other AdHost
        // type throws ClassCastException.
        AdContentInfo contentInfo = ((BaseAd) adHost).adData;
        // Clearing first means repeated calls end with one icon rather than a stack of them.
        viewImpl.container.removeAllViews();
        TextPair textPair = contentInfo.textPair;
        // A missing pair falls back to TextPair's default instance before the texts are read.
        if (textPair == null) {
            textPair = TextPair.DEFAULT_INSTANCE;
        }
        AdImageView optionsView = new AdImageView(viewImpl.container.getContext());
        String first = textPair != null ? textPair.getFirstText() : "";
        String second = textPair != null ? textPair.getSecondText() : "";
        // The listener takes the second text before the first.
        optionsView.setOnClickListener(new AdOptionsClickListener(viewImpl, second, first));
        optionsView.setImageResource(R.drawable.dalmeria_ad_ic_adinfo2);
        // 16dp square icon centered in the container
        optionsView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dp2px(viewImpl.container.getContext(), 16),
                DensityUtils.dp2px(viewImpl.container.getContext(), 16), Gravity.CENTER));
        // The tag marks this icon as the real options view inside the container.
        optionsView.setTag("ad_options_real_view");
        ViewAttacher.attach(optionsView, viewImpl.container, null, -1);
    }

}
