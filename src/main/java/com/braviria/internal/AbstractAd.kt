/*
 * Holds the lifecycle of one ad: loading it through an injected repository scope, showing it by
 * starting BraviriaActivity, and reporting outcome events for its bid. loadAd checks SDK
 * initialization and WebView support, sets state to LOADING and passes the request and an
 * AdLoadResultHandler wrapping this ad to the repository coroutine. show needs a bid, a state
 * other than SHOWING, FINISHED or ERROR, and enough heap and device RAM before it sets SHOWING and
 * launches the activity with adCallback in its extras. The two notice methods send their events at
 * most once each through atomic flags, and show and release lock the same instance monitor.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.braviria.Braviria
import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.Advertising
import com.braviria.internal.ads.ui.BraviriaActivity
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools
import kotlinx.coroutines.launch

abstract class AbstractAd : Advertising, KoinComponent {
    /**
     * Resolved through getKoin on first use; it runs the event and ad-request coroutines below.
     */
    private val service: Lazy<RepositoryCoroutineScope> =
        lazy(KoinPlatformTools.defaultLazyMode()) { get() }
    /** The scope that reports this ad's load, display and request results. */
    internal val adNotifier: RepositoryCoroutineScope get() = service.value
    internal val memoryMonitor: Lazy<ActivityFlagChecker> =
        lazy(KoinPlatformTools.defaultLazyMode()) { get() }
    private val deviceInfo: Lazy<DeviceInfoProvider> =
        lazy(KoinPlatformTools.defaultLazyMode()) { get() }
    internal val config: Lazy<SessionManager> =
        lazy(KoinPlatformTools.defaultLazyMode()) { get() }
    /**
     * Flipped once by sendWinNotice, so its event goes out at most one time per ad.
     */
    internal val released = AtomicBoolean(false)
    internal val preloaded = AtomicBoolean(false)
    internal val requested = AtomicBoolean(false)
    internal val lossReported = AtomicBoolean(false)
    internal val shown = AtomicBoolean(false)
    internal val finished = AtomicBoolean(false)
    /**
     * Volatile so a state written on one thread, such as LOADING in loadAd, is seen by canShowAd
     * on another.
     */
    @Volatile
    internal var state = AdLoadStatus.NEW
    @Volatile
    internal var bid: AdInfo? = null
    abstract fun getAdType(): AdFormat2
    @JvmField
    internal var listener: AdEventListener? = null
    /**
     * Parcelled into the launched activity's data bundle under "callback"; it holds this ad and
     * the main-thread handler.
     */
    internal val adCallback = AdEventReceiver(this, MainThreads.mainHandler)
    final override fun canShowAd(): Boolean = state == AdLoadStatus.READY && bid != null

    final override fun getKoin(): Koin = KoinHolder.koin

    /**
     * Synchronized on the instance, the same lock release takes, so a show and a release never
     * interleave.
     */
    @Synchronized
    final override fun show(activity: Activity) {
        // Each rejection leaves state unchanged; NEW and LOADING are not rejected here and fall
        // through to the bid check.
        if (state == AdLoadStatus.SHOWING) {
            listener?.onError(AdPlayingException())
            return
        }
        if (state == AdLoadStatus.FINISHED) {
            listener?.onError(AdConsumedException())
            return
        }
        if (state == AdLoadStatus.ERROR) {
            listener?.onError(AdFailedException())
            return
        }
        val ad = bid
        // A missing bid is the only rejection that also moves state to ERROR, so later calls fail
        // with AdFailedException.
        if (ad == null) {
            state = AdLoadStatus.ERROR
            listener?.onError(AdObjectNotFoundException())
            return
        }
        // Resolves the heap monitor; the free heap itself is measured below
        memoryMonitor.value
        val runtime = Runtime.getRuntime()
        // Example: max 256 MB, total 100 MB and free 20 MB give 80 MB used and 176 MB free heap,
        // compared with the bid's minimum.
        val usedHeap = runtime.totalMemory() - runtime.freeMemory()
        val freeHeap = runtime.maxMemory() - usedHeap
        if (freeHeap < ad.minFreeHeap) {
            val message = "Not enough app heap memory to show this ad, " +
                "current: $freeHeap, required: ${ad.minFreeHeap}"
            listener?.onError(MessageException(message))
            return
        }
        val activityManager = ContextCompat.getSystemService(deviceInfo.value.context, ActivityManager::class.java)
        // Without an ActivityManager free RAM counts as 0, so any positive minFreeRam rejects the
        // show.
        val freeRam = if (activityManager == null) {
            0L
        } else {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            memoryInfo.availMem
        }
        if (freeRam < ad.minFreeRam) {
            val message = "Not enough device free ram to show this ad, " +
                "current: $freeRam, required: ${ad.minFreeRam}"
            listener?.onError(MessageException(message))
            return
        }
        // Set before startActivity, so another show call after this one returns gets
        // AdPlayingException.
        state = AdLoadStatus.SHOWING
        val contentStarter = AdLaunchParams(
            ad.idBid,
            ad.allowCache,
            ad.withMraid,
            ad.withOmidSdk
        )
        val bundle = Bundle()
        bundle.putString("fragment", contentStarter.activityClass.name)
        bundle.putParcelable("activity_settings", contentStarter.options)
        val data = contentStarter.args
        data.putParcelable("callback", adCallback)
        bundle.putBundle("data", data)
        val intent = Intent(activity, BraviriaActivity::class.java)
        intent.putExtra("extras", bundle)
        activity.startActivity(intent)
    }

    /**
     * A loaded but unshown (READY) ad first reports a SKIP_SHOWING loss; then sendWinNotice fires
     * and the listener is dropped, so later show rejections reach no one.
     */
    override fun release() {
        synchronized(this) {
            if (state == AdLoadStatus.READY) {
                sendLossNotice(AdErrorType.SKIP_SHOWING)
            }
            sendWinNotice()
            listener = null
        }
    }

    /**
     * The flag flips even when bid is null, so a bid set afterwards never gets this event.
     */
    internal fun sendWinNotice() {
        if (released.compareAndSet(false, true)) {
            val ad = bid
            if (ad != null) {
                val repository = service.value
                val idBid = ad.idBid
                repository.launch {
                    repository.sendEvent(idBid)
                }
            }
        }
    }

    internal fun sendLossNotice(errorType: AdErrorType) {
        val ad = bid
        // compareAndSet runs before the bid check, so a call without a bid still uses up the
        // single loss report.
        if (lossReported.compareAndSet(false, true) && ad != null) {
            val repository = service.value
            val idBid = ad.idBid
            val lossUrls = ad.lossUrls
            val serverPayload = ad.serverPayload
            repository.launch {
                repository.sendEvent(errorType, idBid, lossUrls, serverPayload)
            }
        }
    }

    /**
     * Both early failures report through callback on the main thread and leave state untouched;
     * only a request passing them moves to LOADING.
     */
    internal fun loadAd(request: AdRequest?, callback: AdLoadCallback) {
        val braviria = Braviria.getInstance() as BraviriaSdk
        if (!braviria.initializedFlag.get()) {
            val exception = DefaultAptException()
            Logger.Tag.ADS.error(exception, LoadErrorMessage)
            MainThreads.runOnMainThread({
                callback.onAdLoadFailed(exception)
            })
            return
        }
        if (!deviceInfo.value.isWebViewAvailable()) {
            val exception = WebViewUnavailableException()
            Logger.Tag.ADS.error(exception, WebViewUnavailableMessage)
            MainThreads.runOnMainThread(AdLoadFailedCallback(callback, exception))
            return
        }
        // Only rewarded and interstitial requests get hardware acceleration settings, and for them
        // a null request is replaced by one built from the app context; other formats pass the
        // request through, null included.
        val requestWithAdditionalParams = if (getAdType() == AdFormat2.REWARDED || getAdType() == AdFormat2.INTERSTITIAL) {
            val hardwareAcceleration = hardwareAccelerationConfigurer(
                this,
                braviria.appContext
            )
            request?.let { AdRequest(AdRequestConfigurer(it, hardwareAcceleration)) }
                ?: AdRequest(createReceiverHardwareAccelerationConfigurer(this, braviria.appContext))
        } else {
            request
        }
        state = AdLoadStatus.LOADING
        val repository = service.value
        val adType = getAdType()
        val resultHandler = AdLoadResultHandler(callback, this)
        repository.launch {
            repository.requestAd(adType, requestWithAdditionalParams, resultHandler)
        }
    }
}
