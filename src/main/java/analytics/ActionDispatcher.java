package analytics;

import ads.util.VideoWebViewClient;

public final class ActionDispatcher extends TrackerHolder {

   public final void dispatchAction(int status, int reason) {
      VideoWebViewClient stopwatch = getTracker();
      // The stopwatch's value is cast to int before being sent with the status and the reason.
      SDKInitializeEvent initEvent = new SDKInitializeEvent(status, (int)stopwatch.getValue(), reason);
      initEvent.log(null);
   }
}
