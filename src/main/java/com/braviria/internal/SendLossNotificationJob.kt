/*
 * Records an ad_loss analytics event for a bid, then queues one request per loss URL with the
 * [LOSS_REASON] placeholder replaced by the error's code.
 */
package com.braviria.internal

import java.net.URL
import org.json.JSONObject

/**
 * Call chain for loss notification requests
 */
internal suspend fun sendLossNotificationJob(
  bidder: AdCacheManager,
  bidId: String,
  serverPayload: JSONObject?,
  lossUrls: List<LossUrl>,
  lossInfo: AdErrorType
) {
  bidder.eventTracker.trackEvent(
    AnalyticsEvent(
      "ad_loss",
      mutableMapOf<String, Any?>("idBid" to bidId).apply {
        serverPayload?.let { put("serverPayload", DeviceUtils.jsonToMap(it)) }
      }
    )
  )
  for (lossUrl in lossUrls) {
    val url =
      URL(lossUrl.uri.toString().replace("[LOSS_REASON]", lossInfo.code.toString()))
    val builder = LossUrlBuilder(lossUrl)
    val request = PendingRequest()
    createCustomUrlConfigurer(url, builder).invoke(request)
    val message = AdMessage(request)
    bidder.sendingQueue.saveMessage(message)
  }
}
