/*
 * Lists the three ad formats a placement can have, plus INVALID.
 */
package com.draratix.android.sdk.placement

enum class PlacementType {
    INTERSTITIAL,
    REWARDED,
    BANNER,
    INVALID
}
