package com.braviria.internal

/**
 * Ad type of a bid; [value] is the "adType" request parameter.
 */
enum class AdFormat2(val value: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
}
