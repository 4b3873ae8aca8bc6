package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

/**
 * Defaults let a bid be built with no arguments, giving zero price, disabled and empty strings.
 */
@Keep
data class CrackleInAppBid(
    val price: Double = 0.0,
    val timestamp: Long = 0L,
    val network: String = "",
    val payload: Any = "",
    val adUnitId: String = "",
    val enabled: Boolean = false,
    val requestId: String = ""
) {
    /** The network's unit id the bid was made for ("i"), which the winning SSP then loads. */
    val fallbackAdUnit: String get() = requestId

    // The string form uses short field labels.
    override fun toString(): String =
        "v1(p=$price, e=$timestamp, n=$network, o=$payload, a=$adUnitId, c=$enabled, i=$requestId)"
}
