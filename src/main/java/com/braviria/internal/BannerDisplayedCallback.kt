/*
 * Adapts a no-argument callback so that calling it reports the given banner as displayed to the
 * host's listener.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

/**
 * [onAdDisplayed] callback for banner views
 */
internal class BannerDisplayedCallback(
  private val host: MainThreadBannerListener,
  private val banner: BraviriaBannerView
) : () -> Unit {
  override fun invoke() {
    host.listener.onAdDisplayed(banner)
  }
}
