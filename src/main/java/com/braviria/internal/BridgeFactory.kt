package com.braviria.internal

internal class BridgeFactory(private val container: BannerAdController) : () -> OrientationDetector {

    /**
     * Each new detector reports orientation changes to this container's refresh callback.
     */
    override fun invoke(): OrientationDetector =
        OrientationDetector(container.context, OrientationChangeCallback(container))

}
