package com.dalmeria.sdk.takeover;

import com.dalmeria.sdk.common.view.CountDownListener;

/**
 * Given to the countdown button by startTakeover. On finish it does nothing beyond requiring a
 * non-null takeover.
 */
public final class CloseListener implements CountDownListener {
    public final MediaTakeover takeover;

    public CloseListener(MediaTakeover takeover) {
        this.takeover = takeover;
    }

    @Override
    public final void onCountDownFinished() {
        takeover.getClass();
    }
}
