/*
 * Turns integer result codes sent to a ResultReceiver into state changes on the wrapped AbstractAd
 * and calls on that ad's listener. Preload, display, dismiss and error reporting are each guarded
 * by an atomic compareAndSet flag, so a repeated event produces only one callback or server
 * notification. Server notifications go through the ad's adNotifier and are launched as
 * coroutines, so onReceiveResult does not wait for them. The handler given to the constructor
 * picks the thread onReceiveResult runs on; with null it runs on the thread that calls send.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import androidx.core.os.BundleCompat
import com.braviria.ads.AptError
import kotlinx.coroutines.launch

class AdEventReceiver(
    private val loader: AbstractAd,
    handler: Handler?
) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            when (resultCode) {
                EVENT_AD_PRELOADED -> {
                    // Only the first preload event notifies the server and calls onPreloaded; the
                    // hardware-acceleration flag becomes false when resultData is null.
                    if (loader.preloaded.compareAndSet(false, true)) {
                        loader.bid?.let {
                            val extras = Extras(
                                isHardwareAccelerated = resultData?.getBoolean(EXTRA_HARDWARE_ACCELERATED)
                                    ?: false
                            )
                            val notifier = loader.adNotifier
                            notifier.launch { notifier.notifyAdLoaded(it, extras) }
                        }
                        loader.listener?.onPreloaded()
                    }
                }
                EVENT_AD_LOADED -> loader.listener?.onLoaded()
                EVENT_AD_FINISHED -> {
                    val status = loader.state
                    // An ERROR state at finish counts one ad error in the current session, under
                    // the session manager's lock so that concurrent increments are not lost.
                    if (status == AdLoadStatus.ERROR) {
                        val sessionManager = loader.config.value
                        synchronized(sessionManager) {
                            sessionManager.session.adsErrors++
                        }
                    }
                    // Finish is reported unless the ad ended in error without ever being shown;
                    // e.g. ERROR with shown false skips FINISHED, the win notice and onFinished,
                    // while ERROR after display still does all three.
                    if (status != AdLoadStatus.ERROR || loader.shown.get()) {
                        loader.state = AdLoadStatus.FINISHED
                        loader.sendWinNotice()
                        loader.listener?.onFinished()
                    }
                }
                EVENT_AD_ERROR -> {
                    // An error event must carry a bundle with a serializable AptError; otherwise
                    // requireNotNull throws IllegalArgumentException. State is set to ERROR before
                    // the error is read, so it stays ERROR even when that read throws.
                    requireNotNull(resultData)
                    loader.state = AdLoadStatus.ERROR
                    val e = requireNotNull(
                        resultData.getSerializable(EXTRA_ERROR) as? AptError
                    )
                    Logger.Tag.ADS.error(e, ShowAdFailedMessage(loader))

                    // Only the first error reaches the server: a display error if the ad had
                    // preloaded, otherwise a request error plus a loss notice tagged CACHE_ERROR.
                    if (loader.requested.compareAndSet(false, true)) {
                        val extras = Extras(
                            isHardwareAccelerated = resultData.getBoolean(EXTRA_HARDWARE_ACCELERATED)
                        )
                        if (loader.preloaded.get()) {
                            loader.bid?.let {
                                val notifier = loader.adNotifier
                                notifier.launch { notifier.notifyAdDisplayError(e, it, extras) }
                            }
                        } else {
                            loader.bid?.let {
                                val notifier = loader.adNotifier
                                notifier.launch { notifier.notifyAdRequestError(e, it, extras) }
                            }
                            loader.sendLossNotice(AdErrorType.CACHE_ERROR)
                        }
                    }
                    loader.sendWinNotice()
                    loader.listener?.onError(e)
                }
                // Display and dismiss callbacks fire at most once each; the shown flag also lets a
                // later finish in ERROR state still report onFinished.
                EVENT_AD_DISPLAYED -> if (loader.shown.compareAndSet(false, true)) {
                    loader.listener?.onDisplayed()
                }
                EVENT_AD_DISMISSED -> if (loader.finished.compareAndSet(false, true)) {
                    loader.listener?.onDismissed()
                }
                EVENT_AD_SKIPPED ->  loader.listener?.onSkipped()
                EVENT_AD_COMPLETED -> loader.listener?.onCompleted()
                EVENT_AD_CLICK -> loader.listener?.onClick()
            }
    }

    /**
     * The sender must use these result codes and bundle keys when calling send on this receiver.
     */
    companion object {
        private const val EVENT_AD_LOADED = 1
        private const val EVENT_AD_DISPLAYED = 4
        private const val EVENT_AD_FINISHED = 2
        private const val EVENT_AD_ERROR = 3
        private const val EVENT_AD_DISMISSED = 5
        private const val EVENT_AD_PRELOADED = 0
        private const val EVENT_AD_SKIPPED = 6
        private const val EVENT_AD_COMPLETED = 7
        private const val EVENT_AD_CLICK = 8

        private const val EXTRA_ERROR = "error"
        private const val EXTRA_HARDWARE_ACCELERATED = "hardware_accelerated"
    }
}
