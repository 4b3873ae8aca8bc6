package com.braviria.internal

internal class ValueProvider(private val provider: BannerAdController) : Function0<BannerAdController> {
    /**
     * Returns the same controller given to the constructor on every call.
     */
    override fun invoke(): BannerAdController = provider
}
