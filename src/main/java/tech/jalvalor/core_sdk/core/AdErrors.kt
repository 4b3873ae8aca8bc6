package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import tech.jalvalor.core_sdk.AdsError

@Keep
object AdErrors {
    val InternalError = AdsError(0, "Internal error")

    val InvalidRequest = AdsError(1, "Invalid request")

    val NetworkError = AdsError(2, "Network connection issue")

    val NoFill = AdsError(3, "No ads available")

    val FrequencyCappingReached = AdsError(4, "Frequency limit reached")

    val AdNotExist = AdsError(5, "Ad not exist")
}
