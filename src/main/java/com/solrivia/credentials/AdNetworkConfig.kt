/*
 * Describes one ad network entry decoded from JSON. Timeouts given in seconds are read back as
 * milliseconds, and applyLoadTimeoutMs pushes the load timeout into PrebidMobile's global
 * settings. A list extension picks the entry named "Solrivia".
 */
package com.solrivia.credentials

import com.solrivia.mobile.legacy.PrebidMobile
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonObject

@kotlinx.serialization.Serializable
data class AdNetworkConfig(
    val id: Int? = null,
    val name: String? = null,
    val credentials: JsonObject? = null,
    val zones: Map<String, String>? = null,
    val ecpm: String? = null,
    val weight: Int? = null,
    val opts: Options? = null,
    val options: String? = null,
    @SerialName("endcard_close_delay")
    val endCardCloseDelay: Int? = END_CARD_CLOSE_DELAY_DEFAULT,
    val cpv: Double? = null,
    @SerialName("applyPriceToTagid")
    val applyPriceToTagId: Int? = null,
    @SerialName("bidreq_tmax")
    val bidRequestTMax: Double? = null,
    @SerialName("load_tmax")
    val loadTMax: Double? = null,
    @SerialName("openrtb_ext")
    val openRtbExt: Map<String, String>? = null,
    val publisherId: String? = null,
    val showPolicy: Int? = null,
    val showPolicyForAutoPreloadedAd: Int? = null
) {
    /**
     * Truncates toward zero after scaling, so 2.5 gives 2500 and 0.0005 gives 0; null stays null.
     */
    val loadTimeoutMs: Long?
        get() = loadTMax?.let { (it * 1000).toLong() }

    val requestTimeoutMs: Long?
        get() = bidRequestTMax?.let { (it * 1000).toLong() }

    /**
     * Does nothing without load_tmax; otherwise sets the request and socket timeouts to the same
     * value, narrowed to Int.
     */
    fun applyLoadTimeoutMs() {
        loadTimeoutMs?.let {
            PrebidMobile.setTimeoutMillis(it.toInt())
            PrebidMobile.setSocketTimeoutMillis(it.toInt())
        }
    }

    /**
     * max_shows falls back to Int.MAX_VALUE when the key is absent from the input.
     */
    @kotlinx.serialization.Serializable
    data class Options(
        @SerialName("inactive_timeout")
        val inactiveTimeout: Int? = null,
        @SerialName("max_shows")
        val maxShows: Int? = Int.MAX_VALUE
    )

    companion object {
        /**
         * Seconds used for endcard_close_delay when that key is absent.
         */
        const val END_CARD_CLOSE_DELAY_DEFAULT = 5
    }
}

private val NETWORK_SOLRIVIA = "Solrivia"

/**
 * Throws NoSuchElementException when no entry's name equals "Solrivia" exactly, case included.
 */
val List<AdNetworkConfig>.solrivia
    get() = first { it.name == NETWORK_SOLRIVIA }
