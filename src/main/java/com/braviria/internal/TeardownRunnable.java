/*
 * Tears down a BannerActivity in a fixed order: dispose it, release its advertising, move its
 * lifecycle to DESTROYED, then call a() on its ViewModelStore.
 */
package com.braviria.internal;

import androidx.lifecycle.Lifecycle;

public final class TeardownRunnable implements Runnable {
    public final BannerActivity activity;

    public TeardownRunnable(BannerActivity bannerActivity) {
        this.activity = bannerActivity;
    }

    @Override
    public final void run() {
        BannerActivity bannerActivity = this.activity;
        bannerActivity.dispose();
        bannerActivity.getAdvertising$braviria_sdk_release().release();
        // Setting DESTROYED after dispose and release means lifecycle observers see destruction
        // only after the activity's own resources are released.
        bannerActivity.getLifecycle().setCurrentState(Lifecycle.State.DESTROYED);
        bannerActivity.getViewModelStore().a();
    }
}
