/*
 * Finishes an ad load. An error marks the adapter ERROR and reports the failure; otherwise the bid
 * is stored, the state becomes READY and the adapter is handed over. Both callbacks are posted
 * through MainThreads.runOnMainThread.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AptError

internal class AdLoadResultHandler(
    private val callback: AdLoadCallback,
    private val adAdapter: AbstractAd
) : (AdInfo?, AptError?) -> Unit {
    override fun invoke(ad: AdInfo?, error: AptError?) {
        if (error != null) {
            try {
                adAdapter.state = AdLoadStatus.ERROR
                MainThreads.runOnMainThread({ callback.onAdLoadFailed(error) })
            } catch (t: Exception) {
                // Exceptions from the state change or the dispatch are logged, not rethrown.
                Logger.Tag.ADS.report(t, AdFailedLoadConsumerErrorMessage)
            }
        } else {
            // When error is null, callers must pass a non-null ad; the assertion throws outside
            // any try.
            adAdapter.bid = ad!!
            adAdapter.state = AdLoadStatus.READY
            try {
                MainThreads.runOnMainThread({ callback.onAdLoaded(adAdapter) })
            } catch (t: Exception) {
                Logger.Tag.ADS.report(t, OnAdLoadedErrorMessage)
            }
        }
    }
}
