package com.dalmeria.sdk.widget;

import android.content.Context;
import android.widget.ImageView;

/** An image in an ad view (the ad-info icon). */
public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        super(context);
    }
}
