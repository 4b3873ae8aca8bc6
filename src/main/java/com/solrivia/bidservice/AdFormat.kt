/*
 * Enumerates the ad formats, with NONE as an explicit no-format value.
 */
package com.solrivia.bidservice

enum class AdFormat {
    BANNER, INTERSTITIAL, NATIVE, VAST, REWARDED, NONE
}
