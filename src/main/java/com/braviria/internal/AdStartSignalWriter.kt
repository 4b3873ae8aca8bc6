/*
 * When invoked, reports an "ad_view" analytics event keyed by the bid id, then creates an empty
 * "ads_start_signal" marker file in the bid's folder under the ads directory and logs the outcome;
 * the coroutine scope it receives is not used.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class AdStartSignalWriter(
  private val adResponse: AdInfo,
  private val bidPayload: Extras?,
  private val adStorage: AdCacheManager,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
      val bidId = adResponse.idBid
      // The ad response's server payload replaces the one in the bid extras; with no extras, the
      // event carries only the bid id.
      val payload = bidPayload?.copy(serverPayload = adResponse.serverPayload)

      val tracker = adStorage.eventTracker
      val data = mutableMapOf<String, Any>("idBid" to bidId)
      payload?.let {
          it.isHardwareAccelerated?.let { ha ->
              data["deviceAppHardwareAcceleration"] = ha
          }
          it.serverPayload?.let { sp ->
              data["serverPayload"] = DeviceUtils.jsonToMap(sp)
          }
      }
      tracker.trackEvent(AnalyticsEvent("ad_view", data))

    try {
            val file = File(adStorage.getAdsDirectory(), bidId)
            // createNewFile returns false when the marker already exists and throws when the bid
            // folder is missing; the exception is logged, not rethrown.
            val created = File(file, "ads_start_signal").createNewFile()
            Logger.Tag.ADS.log(AdStartSignalCreated(bidId, created))
    } catch (t: Exception) {
            Logger.Tag.ADS.error(
                t,
                AdStartSignalFailed(bidId)
            )
    }
  }
}
