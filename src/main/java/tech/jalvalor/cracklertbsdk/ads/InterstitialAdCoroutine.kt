/*
 * Builds a VastParser from this interstitial's ad markup and returns whatever its
 * fetchAdWithTimeout yields.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.VastParser

internal suspend fun CrackleRtbInterstitialAd.fetchVastAd(): Any? {
    // Fetch VAST ad response.
    val vastParser = VastParser(adMarkup, 5)
    return vastParser.fetchAdWithTimeout()
}
