/*
 * Wraps a banner display failure as a deferred callable that passes the banner and error to the
 * owner's listener.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError

internal class AdDisplayFailedAction(private val owner: MainThreadBannerListener, private val bannerView: BraviriaBannerView, private val error: AptError) : () -> Unit {

    override fun invoke() = owner.listener.onAdDisplayFailed(bannerView, error)
}
