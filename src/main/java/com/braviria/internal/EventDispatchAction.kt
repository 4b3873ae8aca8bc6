/*
 * Callback that ignores its Unit argument and sends event code 8 for the owning banner's view
 * through CommandSender.
 */
package com.braviria.internal

internal class EventDispatchAction(private val owner: BannerAdView2) : (Unit)->Unit{
    override fun invoke(p1: Unit) {
        CommandSender.dispatchEvent(BannerAdView2.advertisingOf(owner), owner.bannerView, 8)
    }
}
