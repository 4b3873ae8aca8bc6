/*
 * Wraps a lazily created FullscreenAdLoader that is bound to the application context. Callers
 * attach a listener with load, start loading with setAdUnitId, and later call show. show reports
 * an invalidated error instead of showing when the loader has already been used. AdLoadCallback
 * adapts loader events to the typed load listener and, on failure, hands destruction of this ad to
 * MainThread2.
 */
package com.opera.ads.internal.fullscreenad

import ads.AdError2
import android.content.Context
import com.opera.ads.callback.AdEventListener
import com.opera.ads.internal.ad.AdLoadListener
import ads.config.AdRequestInfo
import app.lifecycle.ForegroundManager
import ads.util.MainThread2

abstract class FullscreenAd(context: Context, adRequestInfo: AdRequestInfo) {
    /**
     * The application context is stored, so the loader holds no reference to an activity passed in
     * by the caller.
     */
    private val appContext: Context = context.applicationContext

    private val ad: FullscreenAdLoader by lazy { FullscreenAdLoader(appContext, adRequestInfo) }

    fun show(context: Context, listener: AdInteractionListener) {
        ForegroundManager.instance.attachActivity(context)
        if (ad.isUsed()) {
            listener.onAdError(AdError2.adInvalidated("Ad is invalid or expired!"))
            return
        }
        // Only ConfigurableFullscreenAd subclasses supply a config; every other ad passes null.
        val config = (this as? ConfigurableFullscreenAd)?.buildConfig()
        ad.showWhenReady(context, config, listener)
    }

    fun load(listener: AdLoadListener<*>) {
        // load only registers the callback and does not start loading, so it must be called before
        // setAdUnitId for the callback to receive the result.
        ad.listener = AdLoadCallback(listener, this)
    }

    /** Starts the load, from the bid's markup when one is given. */
    fun setAdUnitId(adUnitId: String?) {
        ad.load(adUnitId);
    }

    fun destroy() {
        ad.destroy()
    }

    private class AdLoadCallback(
        private val listener: AdLoadListener<*>,
        private val fullscreenAd: FullscreenAd
    ) : AdEventListener {
        // Each subclass loads with the listener of its own type, so the ad fits the listener.
        @Suppress("UNCHECKED_CAST")
        override fun onAdLoaded() {
            (listener as AdLoadListener<FullscreenAd>).onAdLoaded(fullscreenAd)
        }

        override fun onAdFailed(error: AdError2) {
            listener.onAdFailed(error)
            // Destruction is passed to MainThread2 rather than run inline inside the failure
            // callback.
            MainThread2.postWithOptionalDelay(DestroyRunnable(fullscreenAd))
        }

        override fun onAdClicked() {
        }

        override fun onAdImpression() {
        }

        private class DestroyRunnable constructor(private val fullscreenAd: FullscreenAd) :
            Runnable {
            override fun run() {
                fullscreenAd.destroy()
            }
        }
    }
}
