package tech.jalvalor.s5

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import androidx.annotation.Keep
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBConfiguration
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

/**
 * Adapter that loads and shows the app-open, interstitial and rewarded formats through the MBridge
 * SDK and reports results to a CrackleAdListener.
 */
@Keep
class ZZS12 : BaseSsp() {
    override val sdkVersion = MBConfiguration.SDK_VERSION
    override val name = Ssps.MINTEGRAL

    /**
     * Process-wide flags, one per format; the callbacks below set each back to false on load
     * failure, show failure or dismissal so a later request of that format can start.
     */
    companion object {
        @JvmField
        val isAppOpenAdCalled: AtomicBoolean = AtomicBoolean(false)

        @JvmField
        val isInterstitialAdCalled: AtomicBoolean = AtomicBoolean(false)

        @JvmField
        val isRewardedAdCalled: AtomicBoolean = AtomicBoolean(false)
    }

    /**
     * Destroys the splash handler; passed as the first cleanup callback to waitUntilAdReady.
     */
    internal class HandlerDisposeCallback(val handler: MBSplashHandler) : () -> Unit {
    override fun invoke() {
        handler.onDestroy()
    }
}

    /**
     * Reports onAdLoaded at most once per request; the compareAndSet lets only the first of
     * several parallel successes through.
     */
    internal class LoadSuccessCallback(val loaded: AtomicBoolean, val listener: CrackleAdListener, val price: Double) : () -> Unit {
    override fun invoke() {
        if (loaded.compareAndSet(false, true)) {
                listener.onAdLoaded(price)
            }
    }
}

    /**
     * Shared by every parallel request of one load: the failure reaches the listener only when the
     * last outstanding request fails and none has loaded. With pending at 2, the first failure
     * leaves 1 and is dropped; the second reaches 0 and is reported.
     */
    internal class PendingFailureCallback(val pending: AtomicInteger, val loaded: AtomicBoolean, val listener: CrackleAdListener, val ssp: ZZS12) : (AdsError) -> Unit {
    override fun invoke(error: AdsError) {
        if (pending.decrementAndGet() == 0 && !loaded.get()) {
                listener.onAdFailedToLoad(error)
            }
    }
}

    /**
     * Destroys the splash handler; passed as the last cleanup callback to waitUntilAdReady.
     */
    internal class HandlerReleaseCallback(val handler: MBSplashHandler) : () -> Unit {
    override fun invoke() {
        handler.onDestroy()
    }
}

    /**
     * Splash load listener; pending and loaded are shared with the other requests of the same
     * load.
     */
    class AppOpenLoadCallback(
    val price: Double,
    val handler: MBSplashHandler,
    val context: Context,
    val ssp: ZZS12,
    val timeout: Int,
    val adUnitId: String,
    val revenueCallback: ((Double) -> Unit)?,
    val loaded: AtomicBoolean,
    val listener: CrackleAdListener,
    val pending: AtomicInteger
) : MBSplashLoadListener {
    override fun onLoadSuccessed(ids: MBridgeIds?, reqType: Int) {
        val mockAd = CrackleAd(price, 0, 0)
        // A CrackleAd holding only the price stands in for the loaded ad in the cache.
        if (CrackleAdManager.isAbTestEnabled() && !handler.isReady) {
            // Not ready yet: wait for the ad before caching it
            val module = SspQuery.appendSsp(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                .append(ssp.sdkVersion).append("&av=1.2.3.1").toString()
            // A timeout of zero or less falls back to 55.
            CrackleAdManager.waitUntilAdReady(
                module,
                if (timeout > 0) timeout else 55,
                HandlerDisposeCallback(handler),
                { readyTimeout: Int ->
                    RevenueReporter.reportRevenue(price, 1000.0, revenueCallback)
                    CrackleAdManager.cacheAd(
                        context.applicationContext,
                        ssp.name,
                        AdFormat2.RI,
                        handler,
                        readyTimeout,
                        adUnitId,
                        mockAd,
                        ""
                    )
                },
                PendingFailureCallback(pending, loaded, listener, ssp),
                LoadSuccessCallback(loaded, listener, price),
                HandlerReleaseCallback(handler)
            )
        } else {
            // In the immediate path this callback caches under AdFormat2.R, unlike the
            // other paths here; anything reading the cache looks it up by format.
            CrackleAdManager.cacheAd(
                context.applicationContext,
                ssp.name,
                AdFormat2.R,
                handler,
                if (timeout > 0) timeout else 55,
                adUnitId,
                mockAd,
                ""
            )
            // Caching comes first, so the ad is already stored when onAdLoaded reaches the
            // listener.
            RevenueReporter.reportRevenue(price, 1000.0, revenueCallback)
            if (loaded.compareAndSet(false, true)) listener.onAdLoaded(price)
        }
    }

    override fun onLoadFailed(
        ids: MBridgeIds?,
        message: String?,
        code: Int
    ) {
        // Clearing the flag lets a new app-open load start after this one fails.
        isAppOpenAdCalled.set(false)
        handler.onDestroy()
        // Same rule as PendingFailureCallback: only the last pending failure, with nothing loaded,
        // is reported.
        if (pending.decrementAndGet() == 0 && !loaded.get())
            listener.onAdFailedToLoad(
                AdsError(
                    code,
                    message ?: "",
                )
            )
    }

    override fun isSupportZoomOut(
        ids: MBridgeIds?,
        isSupport: Boolean
    ) {
    }
}

    /**
     * Matches AppOpenLoadCallback except that the immediate path caches under
     * AdFormat2.RI.
     */
    class AppOpenFallbackLoadCallback(
    val price: Double,
    val handler: MBSplashHandler,
    val context: Context,
    val ssp: ZZS12,
    val timeout: Int,
    val adUnitId: String,
    val revenueCallback: ((Double) -> Unit)?,
    val loaded: AtomicBoolean,
    val listener: CrackleAdListener,
    val pending: AtomicInteger
) : MBSplashLoadListener {
    override fun onLoadSuccessed(ids: MBridgeIds?, reqType: Int) {
        val mockAd = CrackleAd(price, 0, 0)
        if (CrackleAdManager.isAbTestEnabled() && !handler.isReady) {
            // Not ready yet: wait for the ad before caching it
            val module = SspQuery.appendSsp(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                .append(ssp.sdkVersion).append("&av=1.2.3.1").toString()
            CrackleAdManager.waitUntilAdReady(
                module,
                if (timeout > 0) timeout else 55,
                HandlerDisposeCallback(handler),
                { readyTimeout: Int ->
                    RevenueReporter.reportRevenue(price, 1000.0, revenueCallback)
                    CrackleAdManager.cacheAd(
                        context.applicationContext,
                        ssp.name,
                        AdFormat2.RI,
                        handler,
                        readyTimeout,
                        adUnitId,
                        mockAd,
                        ""
                    )
                },
                PendingFailureCallback(pending, loaded, listener, ssp),
                LoadSuccessCallback(loaded, listener, price),
                HandlerReleaseCallback(handler)
            )
        } else {
            CrackleAdManager.cacheAd(
                context.applicationContext,
                ssp.name,
                AdFormat2.RI,
                handler,
                if (timeout > 0) timeout else 55,
                adUnitId,
                mockAd,
                ""
            )
            RevenueReporter.reportRevenue(price, 1000.0, revenueCallback)
            if (loaded.compareAndSet(false, true)) listener.onAdLoaded(price)
        }
    }

    override fun onLoadFailed(
        ids: MBridgeIds?,
        message: String?,
        code: Int
    ) {
        isAppOpenAdCalled.set(false)
        handler.onDestroy()
        if (pending.decrementAndGet() == 0 && !loaded.get())
            listener.onAdFailedToLoad(
                AdsError(
                    code,
                    message ?: "",
                )
            )
    }

    override fun isSupportZoomOut(
        ids: MBridgeIds?,
        isSupport: Boolean
    ) {
    }
}

    /**
     * Wraps a rewarded video load as a CrackleAdListener; the cleanup step clears the video cache
     * instead of destroying a handler.
     */
    class RewardAdListener2(
    val handler: MBRewardVideoHandler,
    val pending: AtomicInteger,
    val loaded: AtomicBoolean,
    val listener: CrackleAdListener,
    val price: Double,
    val context: Context,
    val ssp: ZZS12,
    val timeout: Int,
    val adUnitId: String,
    val revenueCallback: ((Double) -> Unit)?
) : CrackleAdListener {
    override fun onAdDisplayed() {

    }

    override fun onAdFailedToLoad(adsError: AdsError) {
        isRewardedAdCalled.set(false)
        handler.clearVideoCache()
        if (pending.decrementAndGet() == 0 && !loaded.get())
            listener.onAdFailedToLoad(adsError)
    }

    override fun onAdFailedToShow(adsError: AdsError) {
        
    }

    override fun onAdClicked() {
        
    }

    override fun onAdDismissed() {
        
    }

    /**
     * The cpm argument is ignored; caching, revenue and onAdLoaded all use the price given at
     * construction.
     */
    override fun onAdLoaded(cpm: Double) {
        val mockAd = CrackleAd(price, 0, 0)
        if (CrackleAdManager.isAbTestEnabled() && !handler.isReady) {
            // Not ready yet: wait for the ad before caching it
            val module = SspQuery.appendSsp(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                .append(ssp.sdkVersion).append("&av=1.2.3.1").toString()
            CrackleAdManager.waitUntilAdReady(
                module,
                if (timeout > 0) timeout else 55,
                { handler.clearVideoCache() },
                { readyTimeout: Int ->
                    RevenueReporter.reportRevenue(price, 1000.0, revenueCallback)
                    CrackleAdManager.cacheAd(
                        context.applicationContext,
                        ssp.name,
                        AdFormat2.RI,
                        handler,
                        readyTimeout,
                        adUnitId,
                        mockAd,
                        ""
                    )
                },
                PendingFailureCallback(pending, loaded, listener, ssp),
                LoadSuccessCallback(loaded, listener, price),
                { handler.clearVideoCache() }
            )
        } else {
            CrackleAdManager.cacheAd(
                context.applicationContext,
                ssp.name,
                AdFormat2.RI,
                handler,
                if (timeout > 0) timeout else 55,
                adUnitId,
                mockAd,
                ""
            )
            RevenueReporter.reportRevenue(price, 1000.0, revenueCallback)
            if (loaded.compareAndSet(false, true)) listener.onAdLoaded(price)
        }
    }
}

    /**
     * handler is typed Any and is cast to MBNewInterstitialHandler on failure and close, so any
     * other type throws ClassCastException there.
     */
    class InterstitialShowCallback(val onShown: () -> Unit, val listener: CrackleAdListener, val handler: Any, val ssp: ZZS12) : NewInterstitialListener {
    override fun onAdShow(ids: MBridgeIds?) {
        // onShown runs before the listener hears onAdDisplayed.
        onShown.invoke()
            listener.onAdDisplayed()
    }

    /**
     * Show failures carry error code 0 with the SDK message, or an empty string when it is null.
     */
    override fun onShowFail(ids: MBridgeIds?, message: String?) {
        isInterstitialAdCalled.set(false)
        (handler as MBNewInterstitialHandler).clearVideoCache()
        listener.onAdFailedToShow(AdsError(0, message ?: ""))
        // Each show callback logs its own tag before the message, so logged failures can be told
        // apart.
        val failure = "onShowFailIntInInt?$message"
        val query = SspQuery.appendSsp(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
        FailureLogger.logFailure(ssp, query, "&av=1.2.3.1", CoreAdManager, failure)
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        listener.onAdClicked()
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        
    }

    /**
     * Clearing the flag and the video cache before onAdDismissed leaves the interstitial ready for
     * a new request when the listener reacts.
     */
    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        isInterstitialAdCalled.set(false)
        (handler as MBNewInterstitialHandler).clearVideoCache()
        listener.onAdDismissed()
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
        
    }

    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
        
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, message: String?) {
        
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
        
    }
}

    /**
     * Used when the splash is shown inside a dedicated Activity; failure and dismissal both finish
     * that Activity.
     */
    class AppOpenActivityShowCallback(val onShown: () -> Unit, val listener: CrackleAdListener, val layout: RelativeLayout, val ssp: ZZS12, val handler: Any, val activity: Activity) : MBSplashShowListener {
    override fun onShowSuccessed(ids: MBridgeIds?) {
        onShown.invoke()
            listener.onAdDisplayed()
    }

    override fun onShowFailed(
        ids: MBridgeIds?,
        message: String?
    ) {
        // Views are removed and the handler destroyed before finish() closes the hosting Activity.
        layout.removeAllViews()
        isAppOpenAdCalled.set(false)
        listener.onAdFailedToShow(AdsError(0, message ?: ""))
        val failure = "onShowFailAOInInt?$message"
        val query = SspQuery.appendSsp(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
        FailureLogger.logFailure(ssp, query, "&av=1.2.3.1", CoreAdManager, failure)
        (handler as MBSplashHandler).onDestroy()
        activity.finish()
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        listener.onAdClicked()
    }

    override fun onDismiss(
        ids: MBridgeIds?,
        type: Int
    ) {
        layout.removeAllViews()
        isAppOpenAdCalled.set(false)
        listener.onAdDismissed()
        (handler as MBSplashHandler).onDestroy()
        activity.finish()
    }

    override fun onZoomOutPlayStart(ids: MBridgeIds?) {

    }

    override fun onZoomOutPlayFinish(ids: MBridgeIds?) {

    }

    override fun onAdTick(
        ids: MBridgeIds?,
        millisUntilFinished: Long
    ) {
    }
}

    /**
     * Shows the splash in a layout the caller keeps; unlike AppOpenActivityShowCallback, it never
     * finishes an Activity.
     */
    class AppOpenShowCallback(val onShown: () -> Unit, val listener: CrackleAdListener, val layout: RelativeLayout, val handler: Any, val ssp: ZZS12) : MBSplashShowListener {
    override fun onShowSuccessed(ids: MBridgeIds?) {
        onShown.invoke()
                    listener.onAdDisplayed()
    }

    override fun onShowFailed(
        ids: MBridgeIds?,
        message: String?
    ) {
        // The layout is emptied before the handler is destroyed, on both failure and dismissal.
        layout.removeAllViews()
        (handler as MBSplashHandler).onDestroy()
        isAppOpenAdCalled.set(false)
        listener.onAdFailedToShow(AdsError(0, message ?: ""))
        val failure = "onShowFailAOInAO?$message"
        val query = SspQuery.appendSsp(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
        FailureLogger.logFailure(ssp, query, "&av=1.2.3.1", CoreAdManager, failure)
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        listener.onAdClicked()
    }

    override fun onDismiss(
        ids: MBridgeIds?,
        type: Int
    ) {
        layout.removeAllViews()
        isAppOpenAdCalled.set(false)
        (handler as MBSplashHandler).onDestroy()
        listener.onAdDismissed()
    }

    override fun onZoomOutPlayStart(ids: MBridgeIds?) {

    }

    override fun onZoomOutPlayFinish(ids: MBridgeIds?) {

    }

    override fun onAdTick(
        ids: MBridgeIds?,
        millisUntilFinished: Long
    ) {
    }
}
}
