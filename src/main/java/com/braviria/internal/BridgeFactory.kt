/*
 * Creates an OrientationDetector on the banner's context whose callback schedules a config refresh
 * of that banner.
 */
package com.braviria.internal

internal class BridgeFactory(private val container: BannerAdView2) : () -> OrientationDetector {

    override fun invoke(): OrientationDetector =
        OrientationDetector(container.context, OrientationChangeCallback(container))

}
