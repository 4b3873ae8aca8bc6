package com.dalmeria.sdk.effect;

import android.view.View;

/** Lifts a view by the given elevation in pixels. */
public final class ViewElevation {

    private ViewElevation() {
    }

    public static void apply(View view, int elevationPx) {
        view.setElevation(elevationPx);
    }
}
