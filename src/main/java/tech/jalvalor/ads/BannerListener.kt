/*
 * Receives load events for one banner bid. On success it wraps the ad view in a banner-sized
 * FrameLayout, caches it through CrackleAdManager, passes on the reduced price and tells the
 * publisher listener. On failure it counts down the failure counter. The two atomics are passed in
 * so several listeners can share them: only the first success is reported, and a failure surfaces
 * only when the count reaches zero.
 */
package tech.jalvalor.ads

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.s13.ZZS13
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class BannerListener(
	private val adapter: ZZS13,
	private val adFormat: AdFormat2, private val price: Double,
	private val context: Context, private val cacheForHours: Int,
	private val adType: String, private val modifyPrice: (Double) -> Unit,
	private val rtbListener: CrackleNewAdViewAdListener,
	private val isCompleted: AtomicBoolean, private val adFailedCounter: AtomicInteger
) : AdEventAdapter() {
	override fun onAdLoaded(ad: LoadedAd) {
		val size = adapter.getBannerSize(adFormat)
		// The size pair is truncated to whole dp, e.g. 320.0 by 50.0 gives 320 by 50, which dpToPx
		// then turns into pixels.
		val width = size.first.toInt()
		val height = size.second.toInt()
		val customAd = CrackleAd(price, width, height)
		
		// Wrap the ad view in a centered container sized to the banner
		val layout = FrameLayout(context)
		layout.layoutParams = FrameLayout.LayoutParams(
			adapter.dpToPx(context, width.toFloat()),
			adapter.dpToPx(context, height.toFloat()),
			Gravity.CENTER
		)
		layout.removeAllViews()
		layout.addView(ad.view)
		
		CrackleAdManager.cacheAd(
			context.applicationContext, adapter.name, adFormat,
			listOf(layout), cacheForHours.let { if (it <= 0) 230 else it },
			adType, customAd, ""
		)
		
		// modifyPrice gets price divided by 1000, e.g. 1.5 becomes 0.0015; the listener gets the ad.
		modifyPrice(price / 1000.0)
		// Only the first outcome of the load is reported (see ZZS13.loadBannerAd).
		if (isCompleted.compareAndSet(false, true) && adFailedCounter.get() > 0) rtbListener.onAdLoaded(customAd)
	}
	
	override fun onAdFailed(reason: String) {
		// E.g. if the counter starts at 2, the first failure leaves 1 and stays silent. The second
		// brings it to 0 and is reported, unless a success has already set isCompleted.
		if (!isCompleted.get() && adFailedCounter.decrementAndGet() == 0) rtbListener.onAdFailedToLoad(AdsError(-1, reason))
	}
	/**
	 * The clicked URL is dropped; only the click itself is forwarded.
	 */
	override fun onAdClicked(url: String) = rtbListener.onAdClicked()
}
