package com.dalmeria.sdk.core.landing;

import android.view.View;

/** A landing page's state; holder.view is its root view, laid out again after a cutout shift. */
public final class ActivityState {

    public final Holder holder = new Holder();

    public static final class Holder {
        public View view;
    }

}
