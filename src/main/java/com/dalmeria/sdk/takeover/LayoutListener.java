/*
 * Writes the elapsed-realtime clock into the template's loadStartTime whenever the observed view
 * tree finishes a layout pass, so each pass overwrites the previous value.
 */
package com.dalmeria.sdk.takeover;

import android.os.SystemClock;
import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AdTemplate takeover;

    public LayoutListener(AdTemplate takeover) {
        this.takeover = takeover;
    }

    @Override
    public final void onGlobalLayout() {
        takeover.loadStartTime = SystemClock.elapsedRealtime();
    }
}
