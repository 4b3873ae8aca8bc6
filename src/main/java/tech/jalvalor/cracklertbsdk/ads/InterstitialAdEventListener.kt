/*
 * Receives the display lifecycle callbacks for one interstitial ad and forwards each one to the
 * ad's optional publisher listener. It also updates the ad's atomic flags and the shared counters
 * in AdCacheManager. Tracking URLs from the ad's bid response are pinged on click, on first
 * display and on viewability. Every handler catches any Throwable, so a throwing listener or ping
 * silently skips the rest of that handler and never reaches the caller.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.listeners.AdEventListener

class InterstitialAdEventListener(val ad : CrackleRtbInterstitialAd) : AdEventListener {
    override fun onAdDismissed() {
        try {

            ad.listener?.onAdDismissed()
            // The flag is reset only after the publisher callback returns; if that callback
            // throws, the catch also skips clearing the display reference.
            ad.isShowing.set(false)

            ad.displayReference?.clear()
            ad.displayReference = null
        } catch (e: Throwable) {
            // Do nothing..
        }
    }

    override fun onAdDisplayFailed(errCode: Int, errMsg: String) {
        // Only the first failure callback is forwarded and logged. The flag is set after logging,
        // so if the listener or the log call throws, it stays unset and a later call tries again.
        try { if (!ad.displayFailed.get()){
            ad.listener?.onAdFailedToDisplay(errMsg)
            ad.displayReference = null
            BidRequestManager.logError(
                ad.impressionId,
                "Sdk Ver: 2.2.31.1  assetDownloaded: ${ad.assetDownloaded}  assetDownloadedPassed: ${ad.assetDownloadedPassed}  cTypeCel: ${ad.cTypeCel} cTypeTel: ${ad.cTypeTel} Device Info: ${ad.deviceInfo} Time is : ${System.currentTimeMillis()}ErrMsg: is $errMsg  and err Code is $errCode\n=Adm is \n ${ad.adm}",
                ad.demandPartner
            )
            ad.displayFailed.set(true)
            ad.isShowing.set(false)
            ad.displayReference?.clear()
        } } catch (e: Throwable) {
            // Do nothing..
        }
    }

    override fun onAdClicked() {
        try {
            ad.listener?.onAdClicked()
            // The shared counter goes up once per ad, guarded by clickRecorded, but the click
            // tracker below is pinged on every click.
            if (!ad.clickRecorded.get()) {
                ad.clickRecorded.set(true)
                AdCacheManager.showCount.incrementAndGet()
            }
            ad.bidResponse?.clickTracker?.let {
                BidRequestManager.pingUrl(
                    it
                )
            }
        } catch (e: Throwable) {
            // Do nothing..
        }
    }

    override fun onAdDisplayed() {
        try {
            ad.listener?.onAdDisplayed()
            // The displayed and impression callbacks reach the publisher on every call, while the
            // counter and the impression tracker fire only on the first call, guarded by
            // impressionRecorded.
            ad.listener?.onAdImpression()
            ad.isDisplayed.set(true)
            if (!ad.impressionRecorded.get()) {
                ad.impressionRecorded.set(true)
                AdCacheManager.requestCount.incrementAndGet()
                ad.bidResponse?.impressionTracker?.let { url ->
                    BidRequestManager.pingUrl(
                        url
                    )
                }
            }

        } catch (e: Throwable) {
            // Do nothing..
        }
    }

    override fun onAdViewabilityGenerated() {
        try {
            // There is no once-only guard here, so each viewability callback pings the URL again.
            ad.bidResponse?.viewabilityUrl?.let {
                BidRequestManager.pingUrl(
                    it
                )
            }
        } catch (e: Throwable) {
            // Do nothing..
        }
    }
}
