/*
 * Returns the controller's weakly held banner view, or null once it is cleared or collected.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

internal class BannerViewGetter(
    private val controller: BannerAdController,
) : () -> BraviriaBannerView? {

    override fun invoke(): BraviriaBannerView? = controller.viewRef.get()
}
