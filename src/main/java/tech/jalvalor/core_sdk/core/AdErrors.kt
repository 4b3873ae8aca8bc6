/*
 * Shared AdsError instances, each pairing a fixed numeric code from 0 to 5 with a message, so
 * every caller reports a given failure the same way.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import tech.jalvalor.core_sdk.AdsError

@Keep
object AdErrors {
    val internalError = AdsError(0, "Internal error")

    val invalidRequest = AdsError(1, "Invalid request")

    val networkError = AdsError(2, "Network connection issue")

    val noFill = AdsError(3, "No ads available")

    val frequencyCappingReached = AdsError(4, "Frequency limit reached")

    val adNotExist = AdsError(5, "Ad not exist")
}
