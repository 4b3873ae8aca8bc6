/*
 * Runnable that reports a template timeout for a banner when it runs, unless the banner was
 * stopped or destroyed by then.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;

public final class AdTimeoutTask implements Runnable {
   public final BannerAdView2 owner;
   public final long timeoutMillis;

   public AdTimeoutTask(BannerAdView2 owner, long timeoutMillis) {
      this.owner = owner;
      this.timeoutMillis = timeoutMillis;
   }

   @Override // java.lang.Runnable
   public final void run() {
      // Both flags are read only when the task runs, so a banner stopped or destroyed after
      // scheduling skips the report.
      if (!this.owner.stopped.get() && !this.owner.destroyed.get()) {
         TemplateTimeoutException error = new TemplateTimeoutException(this.timeoutMillis);
         // The error is logged under the ADS tag before the banner is told about it.
         Logger.Tag.ADS.report(error, new StateProvider(error));
         this.owner.reportError(error);
      }
   }
}
