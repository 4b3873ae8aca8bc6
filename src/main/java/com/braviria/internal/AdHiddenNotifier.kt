/*
 * A no-argument callback that tells the holder's listener that the given banner view was hidden.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

internal class AdHiddenNotifier(private val holder: AdHiddenHolder, private val view: BraviriaBannerView) : () -> Unit {
    override fun invoke() {
        holder.listener.onAdHidden(view)
    }
}
