package tech.jalvalor.cracklertbsdk.core.domain.utils

import tech.jalvalor.cracklertbsdk.AdError

/** The load failures the interstitial reports before or after its bid request. */
object AdErrorCodes {
    val missingAdUnitId = AdError(400, "Ad unit id is missing")
    val noBidResponse = AdError(204, "No bid response")
    val invalidBidResponse = AdError(500, "Invalid bid response")
}
