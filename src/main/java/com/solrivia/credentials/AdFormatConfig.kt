/*
 * Holds one ad format's settings, decoded by kotlinx.serialization; every field is optional and
 * defaults to null.
 */
package com.solrivia.credentials

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdFormatConfig(
    @SerialName("use_inhouse") val useInHouse: Boolean? = null,
    @SerialName("providers") val adNetworksConfigs: List<AdNetworkConfig>? = null,
    @SerialName("cache_size") val cacheSize: Int? = null,
    val nthreads: Int? = null,
    val nthreads0: Int? = null,
    val settings: RewardSettings? = null,
) {
    /**
     * Returns an empty string when providers is null; otherwise passes each provider id in list
     * order to SessionIdGenerator, with a missing id sent as 0.
     */
    fun generateSessionId(): String = adNetworksConfigs?.let {
        SessionIdGenerator.generateSessionId(adNetworksConfigs.map { it.id ?: 0 })
    }.orEmpty()
}
