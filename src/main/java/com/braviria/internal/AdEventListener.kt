package com.braviria.internal

import com.braviria.ads.AptError

/**
 * Show-phase events of an [AbstractAd], as AdEventReceiver and AbstractAd deliver them. What the senders
 * mean by each code (AdWebFragment for the page's APTAd calls): 0 the page is ready (onPreloaded), 1 click
 * through (onLoaded), 2 closed (onFinished), 3 failed (onError), 4 ad started (onDisplayed), 5 reward granted
 * (onDismissed), 6 ad ended (onSkipped), 7 show succeeded (onCompleted); 8 a banner's page left the app
 * (onClick, BannerClickObserver). A banner also sends 0 when it becomes visible, 1 and 4 from its page (ActionHandler).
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
