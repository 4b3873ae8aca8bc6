/*
 * Runs on the main-thread handler once BaseAdLoader's timeout expires, and decides from the
 * loader's LoadTracker whether the load timed out. It records "load_timeout" before reporting,
 * which makes every later loader callback return silently.
 */
package com.dalmeria.sdk.load;

import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.BaseAd;
import com.dalmeria.sdk.ad2.AdErrorInfo;
import com.dalmeria.sdk.proto.AdContentInfo;

public final class LoadTimeoutTask implements Runnable {

    public final BaseAdLoader loader;

    public LoadTimeoutTask(BaseAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // The task clears its own reference first, so the loader no longer sees a pending timeout.
        loader.timeoutTask = null;
        // Without net_req_end the network stage never finished, so the request itself times out.
        if (!loader.tracker.hasStep("net_req_end")) {
            loader.tracker.addStep("load_timeout", true);
            loader.reporter.reportAdRequest(loader.tracker, AdErrorInfo.LOAD_TIMEOUT);
            loader.callback.onAdLoadError(AdErrorInfo.LOAD_TIMEOUT);
            return;
        }

        // After the network stage, the load times out only while ad_filled is absent. A null
        // record passes both checks. A success record fails the second check and a failure record
        // fails the first, so both leave the task silent.
        StepRecord stepRecord = loader.tracker.findStep("ad_filled");
        if (stepRecord == null || stepRecord.success) {
            stepRecord = loader.tracker.findStep("ad_filled");
            if (stepRecord == null || !stepRecord.success) {
                loader.tracker.addStep("load_timeout", true);
                AdHost adHost = loader.getAd();
                AdContentInfo adData = adHost != null ? ((BaseAd) adHost).adData : null;
                loader.reporter.reportAdResponse(loader.tracker, loader.getAd(), adData, AdErrorInfo.LOAD_TIMEOUT);
                loader.callback.onAdLoadError(AdErrorInfo.LOAD_TIMEOUT);
            }
        }
    }
}
