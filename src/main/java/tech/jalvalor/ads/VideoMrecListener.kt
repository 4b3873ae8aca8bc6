/*
 * Receives events for one video MREC bid. A load caches the layout and ad object as a 300x250 ad
 * and notifies the publisher listener, while each failure counts down the failure counter shared
 * through the passed-in atomics. Clicks go to the publisher listener and impressions call
 * onBillableEvent.
 */
package tech.jalvalor.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import android.widget.FrameLayout
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.s13.ZZS13
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class VideoMrecListener(
	private val price: Double, private val context: Context,
	private val adapter: ZZS13, private val adFormat: AdFormat2,
	private val cacheForHours: Int, private val adType: String,
	private val modifyPrice: (Double) -> Unit, private val rtbListener: CrackleNewAdViewAdListener,
	private val onBillableEvent: () -> Unit,
	private val isCompleted: AtomicBoolean, private val adFailedCounter: AtomicInteger
) : VideoMrecSSPListener {
	override fun onAdClicked() = rtbListener.onAdClicked()
	override fun onAdImpression() = onBillableEvent()
	override fun onAdLoadFailed(adsError: AdsError) {
		// The SDK's error is passed on unchanged, but only on the failure that brings the count to
		// 0 with no success recorded.
		if (!isCompleted.get() && adFailedCounter.decrementAndGet() == 0) rtbListener.onAdFailedToLoad(adsError)
	}
	override fun onAdLoaded(layout: FrameLayout?, videoMrecAd: Any) {
		// The size is fixed at 300x250, whatever adFormat was requested.
		val customAd = CrackleAd(price, 300, 250)
		CrackleAdManager.cacheAd(
			context.applicationContext, adapter.name, adFormat,
			listOf(layout, videoMrecAd), cacheForHours.let { if (it <= 0) 55 else it }, adType,
			customAd, ""
		)
		
		// modifyPrice gets price divided by 1000, e.g. 4.0 becomes 0.004; onAdLoaded still gets
		// the ad at the raw price.
		modifyPrice(price / 1000.0)
		// Only the first outcome of the load is reported (see ZZS13.loadBannerAd).
		if (isCompleted.compareAndSet(false, true) && adFailedCounter.get() > 0) rtbListener.onAdLoaded(customAd)
	}
}
