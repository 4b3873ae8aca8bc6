/*
 * Relays plain interstitial events from the RTB SDK to a CrackleNewAdListener, with no reward
 * involved. Clicks, dismissal and display pass straight through, an impression runs the supplied
 * callback, and the load callbacks do nothing here.
 */
package tech.jalvalor.adapter

import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.s10.ZZS10
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

class InterstitialListener(
    val listener: CrackleNewAdListener,
    val sspAdapter: ZZS10,
    val callback: () -> Unit
) : CrackleRtbInterstitialAdListener {
    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdDismissed() {
        listener.onAdDismissed()
    }

    override fun onAdDisplayed() {
        listener.onAdDisplayed()
    }

    override fun onAdFailedToDisplay(errMsg: String) {
        listener.onAdFailedToShow(sspAdapter.internalErrorMsg)
        // Each report carries a format-specific tag with the RTB error text, plus a parameter
        // string holding the adapter's name, prefixed with s, and its SDK version.
        CrackleAdManager.reportSspException(
            "onAdFailedToDisplayInterstitial=$errMsg",
            "ssp=s${sspAdapter.getName()}&core=1.2.3&sv=${sspAdapter.getSdkVersion()}&av=1.2.3.0"
        )
    }

    override fun onAdImpression() {
        callback()
    }

    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {
    }

    override fun onAdLoadSucceeded(adDataFullScreen: AdDataFullScreen) {
    }
}
