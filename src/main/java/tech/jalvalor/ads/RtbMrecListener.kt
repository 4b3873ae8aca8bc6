/*
 * Receives load and playback events for an RTB MREC video. A successful load caches the player as
 * a 300x250 ad under AdFormat2.RB and notifies the view listener, while each failure counts down
 * the failure counter shared through the passed-in atomics. Impressions call onBillableEvent,
 * clicks go to the view listener, and display failures are reported to CrackleAdManager as an
 * exception. Quartile, viewability and displayed events are ignored.
 */
package tech.jalvalor.ads

import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbMrecListener
import tech.jalvalor.s13.ZZS13
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class RtbMrecListener(
	private val viewListener: CrackleNewAdViewAdListener, private val adapter: ZZS13,
	private val onBillableEvent: () -> Unit, private val bid: Double,
	private val context: Context, private val rtbMrecVideo: CrackleRtbMrecVideo,
	private val cacheAdForHours: Int, private val adType: String,
	private val modifyPrice: (Double) -> Unit,
	private val isCompleted: AtomicBoolean, private val adFailedCounter: AtomicInteger
) : CrackleRtbMrecListener {
	override fun onAdLoadSucceeded() {
		// Size is fixed at 300x250 and the format at RB, whatever was requested.
		val crackleAd = CrackleAd(bid, 300, 250)
		CrackleAdManager.cacheAd(
			context.applicationContext, adapter.name,
			AdFormat2.RB,
			listOf(rtbMrecVideo), cacheAdForHours.let { if (it <= 0) 230 else it }, adType, crackleAd,
			""
		)
		// modifyPrice gets the bid divided by 1000, e.g. 2.5 becomes 0.0025, while onAdLoaded gets
		// the ad at the raw bid.
		modifyPrice(bid / 1000.0)
		// Only the first outcome of the load is reported (see ZZS13.loadBannerAd).
		if (isCompleted.compareAndSet(false, true) && adFailedCounter.get() > 0) viewListener.onAdLoaded(crackleAd)
	}
	
	override fun onAdLoadFailed() {
		// The failure is passed on only when the count reaches 0 with no success recorded. This
		// callback carries no detail, so the adapter's internalErrorMsg is sent.
		if (!isCompleted.get() && adFailedCounter.decrementAndGet() == 0) viewListener.onAdFailedToLoad(adapter.internalErrorMsg)
	}
	
	override fun onAdFirstQuartileGenerated() {}
	override fun onAdSecondQuartileGenerated() {}
	override fun onAdThirdQuartileGenerated() {}
	override fun onAdFourthQuartileGenerated() {}
	override fun onAdViewabilityGenerated() {}
	override fun onAdImpression() = onBillableEvent()
	override fun onAdClicked() = viewListener.onAdClicked()
	override fun onAdDisplayed() {}
	/**
	 * Tagged type=2 with the SDK's message; the view listener is not told of display failures.
	 */
	override fun onAdFailedToDisplay(errMsg: String) = CrackleAdManager.reportSspException(
		"type=2&errorMessage=$errMsg",
		"ssp=s13&core=1.2.3&sv=${adapter.sdkVersion}&av=1.2.3.0"
	)
}
