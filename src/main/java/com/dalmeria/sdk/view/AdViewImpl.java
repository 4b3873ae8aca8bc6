package com.dalmeria.sdk.view;

import com.dalmeria.sdk.ad2.AdTrackable;
import com.dalmeria.sdk.ad2.BaseAdView;

/** The behaviour behind one ad view (BaseAdView.getViewImpl), made by the view itself. */
public abstract class AdViewImpl implements AdTrackable {

    public final BaseAdView view;

    public AdViewImpl(BaseAdView view) {
        this.view = view;
    }
}
