/*
 * Posts a config refresh of the banner to the banner's handler 500 ms later rather than running it
 * immediately.
 */
package com.braviria.internal

internal class OrientationChangeCallback(private val controller: BannerAdView2) : () -> Unit {

    override fun invoke() {
        val delay = 500L
        controller.handler.postDelayed(ConfigRefreshRunnable(controller), delay)
    }

}
