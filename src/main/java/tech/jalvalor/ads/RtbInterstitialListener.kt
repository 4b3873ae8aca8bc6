/*
 * Receives load events for one interstitial bid. On success it caches the ad object together with
 * the fourth entry of responseData, passes on the price divided by 1000 and tells the publisher
 * listener the raw price. On failure it counts down the failure counter shared through the
 * passed-in atomics. The display, click, impression and dismiss callbacks do nothing here.
 */
package tech.jalvalor.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import kotlinx.serialization.json.JsonObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import tech.jalvalor.s13.ZZS13
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class RtbInterstitialListener(
	private val listener: CrackleNewAdListener, private val price: Double,
	private val context: Context, private val adapter: ZZS13,
	private val adFormat: AdFormat2, private val rtbAd: CrackleRtbInterstitialAd,
	private val responseData: Any?, private val cacheForHours: Int,
	private val adType: String, private val modifyPrice: (Double) -> Unit,
	private val isCompleted: AtomicBoolean, private val adFailedCounter: AtomicInteger
) : CrackleRtbInterstitialAdListener {
	override fun onAdLoadSucceeded(p: AdDataFullScreen) {
		// Full-screen ads carry no size, so width and height are 0.
		val customAd = CrackleAd(price, 0, 0)
		CrackleAdManager.cacheAd(
			context.applicationContext, adapter.name, adFormat,
			listOf(rtbAd, (responseData as List<*>)[3]),
			cacheForHours.let { if (it <= 0) 230 else it }, adType, customAd, ""
		)
		
		// E.g. a price of 3.0 is passed on as 0.003.
		modifyPrice(price / 1000.0)
		// Only the first outcome of the load is reported (see ZZS13.loadBannerAd).
		if (isCompleted.compareAndSet(false, true) && adFailedCounter.get() > 0) listener.onAdLoaded(price)
	}
	
	override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {
		// Each failure decrements the counter. The SDK's code and message reach the publisher only
		// when the count hits 0 and no success has set isCompleted.
		if (!isCompleted.get() && adFailedCounter.decrementAndGet() == 0) listener.onAdFailedToLoad(AdsError(error.code, error.message))
	}
	
	override fun onAdDisplayed() {}
	override fun onAdFailedToDisplay(errMsg: String) {}
	override fun onAdClicked() {}
	override fun onAdImpression() {}
	override fun onAdDismissed() {}
}
