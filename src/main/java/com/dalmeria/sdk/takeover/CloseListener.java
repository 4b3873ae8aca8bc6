package com.dalmeria.sdk.takeover;

import com.dalmeria.sdk.common.view.CountDownListener;

/**
 * Given to the countdown button by startTakeover. On finish the ad hears that its close countdown has
 * run out (a rewarded video's reward).
 */
public final class CloseListener implements CountDownListener {
    public final MediaTakeover takeover;

    public CloseListener(MediaTakeover takeover) {
        this.takeover = takeover;
    }

    @Override
    public final void onCountDownFinished() {
        takeover.adData.onCountDownFinished();
    }
}
