package com.dalmeria.sdk.view;

import android.widget.FrameLayout;

import com.dalmeria.sdk.AdOptionsView;
import com.dalmeria.sdk.ad.AdHost;

/** The ad-info icon's impl: the ad it describes, and the view the icon goes into. */
public final class AdOptionsViewImpl extends AdViewImpl {

    public AdHost adHost;
    public final FrameLayout container;

    public AdOptionsViewImpl(AdOptionsView view) {
        super(view);
        this.container = view;
    }
}
