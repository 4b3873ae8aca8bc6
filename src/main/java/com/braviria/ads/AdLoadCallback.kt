package com.braviria.ads

/**
 * Load result of an [Advertising], as AdLoadResultHandler and the banner view report it.
 */
interface AdLoadCallback {
    fun onAdLoaded(advertising: Advertising)

    fun onAdLoadFailed(error: AptError)
}
