/*
 * Fetches MREC video markup with a GET to the URL in responseData. If the body looks usable, it is
 * handed to a CrackleRtbMrecVideo whose RtbMrecListener reports the outcome; every other path ends
 * in a load failure.
 */
package tech.jalvalor.ads

import tech.jalvalor.core_sdk.ssp.sdkVersion
import android.content.Context
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.network.ApiClient
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo

internal suspend fun loadRtbMrecCoroutine(
	responseData: String,
	adapter: ZZS13,
	rtbListener: CrackleAdViewAdListener,
	context: Context,
	onBillableEvent: () -> Unit,
	bid: Double,
	cacheAdForHours: Int,
	adType: String,
	modifyPrice: (Double) -> Unit
) {
	try {
		val callback = ApiClient.request(responseData, "GET", null, null, null).data as String?
		if (callback != null && callback.length > 500) {
			val rtbMrecVideo = CrackleRtbMrecVideo(context)
			rtbMrecVideo.listener = RtbMrecListener(
				rtbListener, adapter, onBillableEvent, bid,
				context, rtbMrecVideo, cacheAdForHours, adType, modifyPrice
			)
			rtbMrecVideo.load(callback, true)
			// From here on, success or failure is reported by RtbMrecListener.
			return
		}
	} catch (e: Throwable) {
		CrackleAdManager.reportSspException(
			e.stackTraceToString(),
			"ssp=s13&core=1.2.3&sv=${adapter.sdkVersion}&av=1.2.3.0"
		)
	}
	// Reached after a short body, or after a thrown exception that was first reported with its
	// stack trace.
	rtbListener.onAdFailedToLoad(adapter.internalErrorMsg)
}
