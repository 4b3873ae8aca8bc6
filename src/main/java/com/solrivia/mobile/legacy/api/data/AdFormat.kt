/*
 * Enumerates four ad formats: banner, interstitial, native and VAST.
 */
package com.solrivia.mobile.legacy.api.data

enum class AdFormat {
    BANNER, INTERSTITIAL, NATIVE, VAST
}
