/*
 * Gives each subclass instance its own VideoWebViewClient through getTracker; resetTracker and
 * flushTracker both make the same reset call on it.
 */
package analytics;

import ads.util.VideoWebViewClient;

public abstract class TrackerHolder {

   public final VideoWebViewClient tracker = new VideoWebViewClient();

   public final VideoWebViewClient getTracker() {
      return tracker;
   }

   public final void resetTracker() {
      tracker.reset();
   }

   public final void flushTracker() {
      tracker.reset();
   }
}
