package com.braviria.ads

import android.content.Context
import android.widget.FrameLayout
import com.braviria.internal.BannerAdView2
import com.braviria.internal.BannerDestroyAction
import com.braviria.internal.MainThreads

/**
 * [BraviriaBannerView] is the ad unit for banner ads. It's responsible for displaying ad content.
 */
@Suppress("UNUSED")
class BraviriaBannerView(
    context: Context,
    adUnitId: String,
    adSize: BraviriaAdSize
) : FrameLayout(context) {

    /**
     * Declared before view, so the layout params are already set when BannerAdController receives
     * this.
     */
    init {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    private val view = BannerAdView2(this, adUnitId, adSize)

    /**
     * Read from the controller rather than kept here.
     */
    val adViewSize: BraviriaAdSize
        get() = view.adSize

    /**
     * Sets the listener for banner ad events.
     */
    fun setAdListener(listener: BannerAdListener) {
        // set this view's ad listener
        this.view.setAdListener(listener)
    }

    /**
     * Loads a Banner Ad.
     * @param [additionalData] optional custom value.
     */
    fun load(additionalData: Map<String, Any>? = null) =
        view.requestAd(additionalData.orEmpty())

    /**
     * Teardown goes through MainThreads, so the controller is destroyed on the main thread
     * whichever thread calls this.
     */
    fun destroy() {
        MainThreads.runOnMainThread(BannerDestroyAction(view))
    }
}
