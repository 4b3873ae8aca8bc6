/*
 * Carries one bid request's settings; only the format list is required, the rest default to null
 * or false, and the checks below read ad kinds from that list, so one request can match several.
 */
package com.solrivia.bidservice

data class BidParams(
    val adFormats: List<AdFormat>,
    val isRewarded: Boolean = false,
    val adSize: AdSize? = null,
    val bidFloor: Double? = null,
    val impTagId: String? = null,
    val countryAlpha3: String? = null,
    val ip: String? = null,
    val publisherId: String? = null,
    val appStoreUrl: String? = null,
    val privacyParams: PrivacyParams? = null,
    val testMode: Boolean? = null,
    val testCreativeId: Int? = null,
    val userId: String? = null,
    val requestTimeoutMs: Long? = null,
    val ext: Map<String, String>? = null,
) {
    /**
     * INTERSTITIAL makes both this and isInterstitial true, and an empty format list makes every
     * check false.
     */
    fun isBanner(): Boolean {
        return adFormats.contains(AdFormat.BANNER) || adFormats.contains(AdFormat.INTERSTITIAL)
    }

    /**
     * VAST alone also makes this true, just as it does isVideo.
     */
    fun isInterstitial(): Boolean {
        return adFormats.contains(AdFormat.VAST) || adFormats.contains(AdFormat.INTERSTITIAL)
    }

    fun isVideo(): Boolean {
        return adFormats.contains(AdFormat.VAST)
    }

    fun isNative(): Boolean {
        return adFormats.contains(AdFormat.NATIVE)
    }

}
