package com.braviria.internal

import com.braviria.ads.AptError

/**
 * Show-phase events of an [AbstractAd], as AdEventReceiver and AbstractAd deliver them.
 */
internal interface AdEventListener {
    fun onPreloaded()

    fun onLoaded()

    fun onFinished()

    fun onError(error: AptError)

    fun onDisplayed()

    fun onDismissed()

    fun onSkipped()

    fun onCompleted()

    fun onClick()
}
