/*
 * Holds what every ad slot shares: the listener, the loaded ad, its state, its event session and
 * the container it is shown in. load starts a download through the asset downloader. The result
 * arrives at onLoadResult, which either stores the ad and calls the subclass's onAdLoaded or goes
 * to onLoadFailed. setupViewHolder watches the container so that its first attachment reports
 * playback, and destroy drops the listener and deletes the ad's runtime directory in the
 * background.
 */
package app.ads.load

import visibility.OverlayListener
import ads.AdError2
import ads.config.ScopeHolder
import ads.model.AdData3
import ads.util.Logger2
import analytics.AdEventMonitor
import analytics.ErrorMapper
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.opera.ads.callback.AdEventListener
import com.opera.ads.overlay.AdOverlay
import kotlinx.coroutines.launch
import errors.CodedException
import cylalix.CylaLixEventListener
import java.util.UUID

internal abstract class BaseAdHolder(
    protected val context: Context,
    internal val adController: AbstractAssetDownloader
) {
    /**
     * Each assigned listener is wrapped in a new SingleShotAdListener, so its once-only limits
     * start over whenever a listener is set; assigning null clears it.
     */
    internal var listener: AdEventListener?
        get() = _listener
        set(value) {
            _listener = if (value != null) SingleShotAdListener(value) else null
        }
    private var _listener: AdEventListener? = null

    internal var loadedAd: AdData3? = null

    internal var state: AdState = AdState.Closed()

    protected var container: ViewGroup? = null

    protected var eventListener: CylaLixEventListener? = null

    private var viewHolder: AdOverlay? = null

    internal var session: AdEventMonitor? = null
        private set

    /**
     * One random name per holder, made on first use, so every load of this holder resolves the
     * same runtime directory.
     */
    private val runtimeDirName: String by lazy {
        UUID.randomUUID().toString()
    }

    /**
     * For a load without markup, the request metric is reset and sent the error code first: 0 on
     * success, or for example a CodedException's own code on failure.
     */
    protected fun onLoadResult(withoutMarkup: Boolean, result: Result<AdData3>) {
        if (withoutMarkup) {
            val metric = adController.adRequestMetric
            metric.reset()
            metric.sendEvent(errorCode(result))
        }

        result.getOrNull()?.let { da ->
            da.runtimeDir = adController.resolveFile(runtimeDirName)
            loadedAd = da
            session = AdEventMonitor(da)
            this.onAdLoaded(da)
        }
        result.exceptionOrNull()?.let { e -> onLoadFailed(e) }
    }

    // 0 on success, the exception's code if it carries one, else -1
    fun errorCode(result: Result<AdData3>): Int {
        val error = result.exceptionOrNull() ?: return 0
        return (error as? CodedException)?.code ?: -1
    }

    /**
     * Only a holder in the Closed state may load; any other state sends event 104 and fails the
     * listener. state.dismiss() moves the holder out of Closed before the download, so a second
     * load is rejected.
     */
    fun load(adMarkup: String?) {
        if (state !is AdState.Closed) {
            adController.adRequestMetric.sendEvent(104)
            listener?.onAdFailed(AdError2.illegalApiCall("Repetitive load on one Ad!"))
            return
        }
        val withoutMarkup = adMarkup == null
        if (withoutMarkup) adController.adRequestMetric.resetSequence()
        state = state.dismiss()
        adController.downloadAfterInit(adMarkup) {
            onLoadResult(withoutMarkup, it)
        }
    }

    /**
     * Moves the state on with toReady before notifying the listener, then logs the same mapped
     * error.
     */
    protected open fun onLoadFailed(throwable: Throwable) {
        state = state.toReady()
        listener?.onAdFailed(ErrorMapper.toError(throwable))
        Logger2.error("OperaAds", ErrorMapper.toError(throwable).message)
    }

    /**
     * The directory is deleted on the IO scope, so destroy returns without waiting for the files.
     */
    open fun destroy() {
        listener = null
        loadedAd?.runtimeDir?.let { dir ->
            ScopeHolder.ioScope.launch {
                dir.deleteRecursively()
            }
        }
        viewHolder?.dispose()
        viewHolder = null
    }

    /**
     * True when the loaded ad is still playable or the state is Idle or Ready.
     */
    open fun isUsed(): Boolean =
        loadedAd?.isPlayable == true || state is AdState.Idle || state is AdState.Ready
    protected abstract fun onAdLoaded(adData: AdData3)
    open fun onPause() {}
    open fun onResume() {}

    /**
     * Reuses the overlay or creates one, then attaches it to container. On attach it reports the
     * request to the state and playback to the session, then disposes itself through
     * container.post, so disposal happens after this callback returns.
     */
    protected fun setupViewHolder() {
        viewHolder ?: run { viewHolder = AdOverlay(context) }
        viewHolder!!.attach(container, object : OverlayListener {
            override fun onViewAttached(view: View) {
                state.onRequest()
                session?.reportPlayback()
                container?.post {
                    viewHolder?.dispose()
                    viewHolder = null
                }
            }
        })
    }

    protected open fun detachViewHolder() {
        viewHolder?.detach()
    }
}
