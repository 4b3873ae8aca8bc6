package analytics;

import ads.util.VideoWebViewClient;

public final class ActionDispatcher extends TrackerHolder {

   public final void dispatchAction(int actionType, int actionValue) {
      VideoWebViewClient videoWebViewClient = getTracker();
      // The tracker's value is cast to int before being sent with both action arguments.
      SDKInitializeEvent SDKInitializeEvent = new SDKInitializeEvent(actionType, (int)videoWebViewClient.getValue(), actionValue);
      SDKInitializeEvent.log(null);
   }
}
