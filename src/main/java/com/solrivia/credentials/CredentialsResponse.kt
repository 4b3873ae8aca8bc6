package com.solrivia.credentials

import com.solrivia.serialization.json.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The credentials endpoint's answer: one AdFormatConfig per requested format (keyed by its wire
 * name) and the device's address as the server saw it.
 */
@Serializable
data class CredentialsResponse(
    val status: String? = null,
    @SerialName("banner") internal val bannerAdFormatConfig: AdFormatConfig? = null,
    @SerialName("interstitial") internal val interstitialAdFormatConfig: AdFormatConfig? = null,
    @SerialName("reward") internal val rewardAdFormatConfig: AdFormatConfig? = null,
    @SerialName("native") internal val nativeAdFormatConfig: AdFormatConfig? = null,
    val ip: String? = null,
    val ipv4: String? = null,
    val ipv6: String? = null,
    @SerialName("country_alpha3") val countryAlpha3: String? = null,
    @SerialName("test_mode") val testMode: Boolean? = null,
    @SerialName("use_bidfloor_cache") val useBidFloorCache: Int? = null,
    @SerialName("trigger_click_on_close") val triggerClickOnClose: Boolean? = null,
) {
    val isStatusOk: Boolean get() = status == ShortResponse.STATUS_OK

    /** The Solrivia network's entry in each format's providers; null when it is not listed. */
    val bannerConfig: AdNetworkConfig? get() = bannerAdFormatConfig.solriviaConfig()
    val interstitialConfig: AdNetworkConfig? get() = interstitialAdFormatConfig.solriviaConfig()
    val rewardedConfig: AdNetworkConfig? get() = rewardAdFormatConfig.solriviaConfig()
    val nativeConfig: AdNetworkConfig? get() = nativeAdFormatConfig.solriviaConfig()

    private fun AdFormatConfig?.solriviaConfig(): AdNetworkConfig? =
        this?.adNetworksConfigs?.let { configs -> runCatching { configs.solrivia }.getOrNull() }

    companion object {
        /** Null when the text is not a credentials response. */
        fun fromJsonString(jsonString: String): CredentialsResponse? =
            runCatching { defaultJson.decodeFromString(serializer(), jsonString) }.getOrNull()
    }
}
