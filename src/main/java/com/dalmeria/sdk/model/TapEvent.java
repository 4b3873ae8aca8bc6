package com.dalmeria.sdk.model;

import android.graphics.Point;

/** A tap on an ad: where it landed in the ad's view (null when unknown). */
public final class TapEvent {

    public final Point point;

    public TapEvent(Point point) {
        this.point = point;
    }

}
