/*
 * Once posted on the decor view, reads its root window insets, stores the display cutout in the
 * owner and reapplies shifts; when no insets are available yet, nothing changes.
 */
package com.dalmeria.sdk.ad;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsReader implements Runnable {
    public final CutoutAvoider owner;
    public final View view;

    public InsetsReader(CutoutAvoider owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        WindowInsets insets = this.view.getRootWindowInsets();
        if (insets != null) {
            this.owner.cutout = insets.getDisplayCutout();
            owner.applyShift();
        }
    }
}
