/*
 * Runnable that tears down a banner: it destroys the web view, releases the advertising, marks the
 * lifecycle DESTROYED and clears the view model store, in that order.
 */
package com.braviria.internal;

public final class DestroyRunnable implements Runnable {
   public final BannerAdView2 owner;

   public DestroyRunnable(BannerAdView2 owner) {
      this.owner = owner;
   }

   @Override // java.lang.Runnable
   public final void run() {
      this.owner.destroyWebView();
      this.owner.getAdvertising().release();
      this.owner.getLifecycle().setCurrentState(androidx.lifecycle.Lifecycle.State.DESTROYED);
      this.owner.getViewModelStore().clear();
   }
}
