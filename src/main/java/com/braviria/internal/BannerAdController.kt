/*
 * Banner-format ad controller that keeps the last banner view through a WeakReference, so the
 * controller does not keep the view alive. sendResult records the view, then forwards the code
 * through adCallback, and release clears the listeners and the view reference.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.BannerAdListener
import java.lang.ref.WeakReference

class BannerAdController : AbstractAd() {

    val format: AdFormat2 = AdFormat2.BANNER

    var bannerListener: BannerAdListener? = null
    var viewRef = WeakReference<BraviriaBannerView?>(null)

    fun sendResult(view: BraviriaBannerView, code: Int) {
        // The reference is replaced only when a different view arrives, so repeated results for
        // one view reuse the same WeakReference.
        if (viewRef.get() != view) {
            viewRef = WeakReference(view)
        }
        adCallback.send(code, null)
    }

    override fun getAdType(): AdFormat2 = format

    override fun release() {
        super.release()
        bannerListener = null
        listener = null
        viewRef.clear()
    }
}
