/*
 * Parses the rewarded ad's markup as VAST using a timed fetch.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast.VastParser

internal suspend fun CrackleRtbRewardedAd.parseVast() =
    VastParser(adMarkup, 30).fetchAdWithTimeout()
