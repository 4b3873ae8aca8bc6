package com.braviria.internal;

/**
 * Tears down the owner: web view first, then the advertising.
 */
public final class DestroyRunnable implements Runnable {
   public final BannerAdView2 owner;

   public DestroyRunnable(BannerAdView2 owner) {
      this.owner = owner;
   }

   @Override // java.lang.Runnable
   public final void run() {
      BannerAdView2.destroyWebView(this.owner);
      // Released after the web view is destroyed.
      BannerAdView2.advertisingOf(this.owner).release();
      this.owner.getLifecycle().l(androidx.lifecycle.Lifecycle.State.DESTROYED);
      // Cleared last, after the lifecycle call.
      this.owner.getViewModelStore().clear();
   }
}
