package tech.jalvalor.cracklertbsdk.core.domain.utils

import tech.jalvalor.cracklertbsdk.AdError

/** The load failures the ads report before or after their bid request. */
object AdErrorCodes {
    val missingAdUnitId = AdError(400, "Ad unit id is missing")
    val noBidResponse = AdError(204, "No bid response")
    val invalidBidResponse = AdError(500, "Invalid bid response")
    val notInitialized = AdError(401, "SDK is not initialized")
    val missingAdSizes = AdError(402, "Ad sizes are missing")
    val emptyAdMarkup = AdError(501, "Empty ad markup")
}
