/*
 * Connects the Mintegral SDK's init and load callbacks to the CrackleAdManager caching flow.
 * SdkInitListener sets the shared initialized flag and runs SdkConfig.pendingCallbacks on success.
 * It reports an init failure through ErrorLogger only once the retry count is 5 or more. The four
 * load listeners share one path: on success they build a CrackleAd from the stored revenue, then
 * either cache the SDK handler at once and notify the caller, or, when isAbTestEnabled() is true
 * and the SDK says not ready, hand the work to waitUntilAdReady. On load failure each clears a
 * ZZS5 flag, clears the video cache or destroys the splash handler, and forwards the error.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.sdkVersion
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.SDKInitStatusListener
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

/**
 * Receives the SDK init result. initialized is shared state that this class only ever sets to
 * true. retryAttempt is fixed when the listener is built, so a higher count needs a new instance.
 */
class SdkInitListener(
   val initialized: AtomicBoolean,
    val retryAttempt: Int,
private  val appKey: String,
   private  val adapter: ZZS5
) : SDKInitStatusListener {

    override fun onInitSuccess() {
        // Set before the pending callbacks run, so any callback that checks initialized already
        // sees true.
        initialized.set(true)
        // Runs every queued callback in iteration order, synchronously on the thread that
        // delivered onInitSuccess; the collection is not changed here.
        for (callback in SdkConfig.pendingCallbacks) {
            callback()
        }
    }

    override fun onInitFail(errorMsg: String) {
       // Failures are only reported once the retry count reaches 5
       if(retryAttempt >= 5) {
           // Example: retryAttempt 4 skips this block entirely, so nothing is sent; 5 or 6 builds
           // and sends a report.
           val adManager = CrackleAdManager

               // The message is a query-style string of errorMsg, appKey, SdkConfig.appId and
               // retryAttempt; for retryAttempt 5 it ends with "&retryAttempt=5".
               val error = "init:errorMessage=" + errorMsg + "&appKey=" + appKey + "&pubKey=" +
                   SdkConfig.appId + "&retryAttempt=" + retryAttempt
           // Unlike the load listeners, this builder gets no sdkVersion or av suffix here; the
           // suffix goes to reportError as its own argument, alongside the CrackleAdManager
           // object.
           val endpointBuilder = UrlBuilder.appendBase(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
               ErrorLogger.reportError(
                   adapter,
                   endpointBuilder,
                   "&av=1.2.3.1",
                   adManager,
                   error
               )

       }
    }
}

/**
 * Forwards a rewarded load result to listener, caching the handler under AdFormat2.R when
 * the load succeeds.
 */
class RewardedAdLoadListener2(
    private val handler: MBBidRewardVideoHandler,
    private val listener: CrackleAdListener,
    private val revenue: Double,
    private val context: Context,
    private val adapter: ZZS5,
    private val timeout: Int,
    private val placementId: String,
    private val onRevenue: (Double) -> Unit
) : CrackleAdListener {

    /**
     * Display, dismiss, click and show-failure events are ignored; this listener acts only on the
     * load outcome.
     */
    override fun onAdDisplayed() {}
    override fun onAdDismissed() {}
    override fun onAdClicked() {}

    /**
     * The price argument is not used; the revenue given at construction is what gets cached and
     * reported.
     */
    override fun onAdLoaded(price: Double) {
        // Built from revenue with zero for the two other arguments; both branches use this same
        // instance.
        val crackleAd = CrackleAd(revenue, 0, 0)

        // The wait branch runs only when the A/B test is on and the bid is not ready; if either
        // condition is false, the ad is cached immediately.
        val adManager = CrackleAdManager
            // Bid not ready yet: wait for it before caching the ad
            if (adManager.isAbTestEnabled() && handler.isBidReady.not()) {

                // This string is passed as adUnit to waitUntilAdReady and is rebuilt on every
                // load.
                val sspEndpoint = UrlBuilder.appendBase(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                    .append(adapter.sdkVersion)
                    .append("&av=1.2.3.1")
                    .toString()
                // waitUntilAdReady decides if and when func and the other callbacks run. func
                // passes its attempt value to cacheAd where the direct branch passes the timeout.
                // This branch never calls listener.onAdLoaded itself, so the caller is told only
                // through the callbacks given here.
                adManager.waitUntilAdReady(
                    adUnit = sspEndpoint,
                    timeOut = if (timeout > 0) timeout else 55,
                    condition = RewardedBidReadyListener(handler),
                    func = { attempt ->
                        RevenueReporter.reportRevenue(revenue, 1_000.0, onRevenue)
                        adManager.cacheAd(context.applicationContext,  adapter.name, AdFormat2.R,
                            handler, attempt, placementId, crackleAd, "")
                    },
                    failureFunc = RewardedErrorListener(listener, adapter),
                    loadedFunc = RewardedFailListener(listener, revenue),
                    destroyFunc = RewardedBidFailListener(handler)
                )
            } else {
                // A timeout of 0 or less falls back to 55: timeout 30 caches with 30, while 0 or
                // -1 caches with 55. The cache gets the application context, not the context that
                // was passed in.
                adManager.cacheAd(context.applicationContext, adapter.name, AdFormat2.R, handler,
                    if (timeout > 0) timeout else 55, placementId, crackleAd, "")
                // Here revenue is reported after caching, whereas the wait branch reports it
                // before cacheAd inside func.
                RevenueReporter.reportRevenue(revenue, 1_000.0, onRevenue)
                listener.onAdLoaded(revenue)
            }
    }

    /**
     * Clears the shared flag first, then the video cache, and only then tells the caller, so a
     * reload started from onAdFailedToLoad already sees the flag as false.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        ZZS5.isRewardedAdCalled.set(false)
        handler.clearVideoCache()
        listener.onAdFailedToLoad(adsError)
    }

    override fun onAdFailedToShow(adsError: AdsError) {}
}

/**
 * Same flow as RewardedAdLoadListener2, but the ad is cached under AdFormat2.RI.
 */
class RewardedAdRiLoadListener(
    private val handler: MBBidRewardVideoHandler,
    private val listener: CrackleAdListener,
    private val revenue: Double,
    private val context: Context,
    private val adapter: ZZS5,
    private val timeout: Int,
    private val placementId: String,
    private val onRevenue: (Double) -> Unit
) : CrackleAdListener {

    override fun onAdDisplayed() {}
    override fun onAdDismissed() {}
    override fun onAdClicked() {}

    /**
     * Matches RewardedAdLoadListener2.onAdLoaded except for the AdFormat2.RI key and the Ri
     * condition and callback classes.
     */
    override fun onAdLoaded(price: Double) {
        val crackleAd = CrackleAd(revenue, 0, 0)

        val adManager = CrackleAdManager
            // Bid not ready yet: wait for it before caching the ad
            if (adManager.isAbTestEnabled() && handler.isBidReady.not()) {

                val sspEndpoint = UrlBuilder.appendBase(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                    .append(adapter.sdkVersion)
                    .append("&av=1.2.3.1")
                    .toString()
                adManager.waitUntilAdReady(
                    adUnit = sspEndpoint,
                    timeOut = if (timeout > 0) timeout else 55,
                    condition = RewardedRiBidReadyListener(handler),
                    func = { attempt ->
                        RevenueReporter.reportRevenue(revenue, 1_000.0, onRevenue)
                        adManager.cacheAd(
                            context.applicationContext, adapter.name, AdFormat2.RI,
                            handler, attempt, placementId, crackleAd, ""
                        )
                    },
                    failureFunc = RewardedRiErrorListener(listener, adapter),
                    loadedFunc = RewardedRiFailListener(listener, revenue),
                    destroyFunc = RewardedRiBidFailListener(handler)
                )
            } else {
                // Uses the same timeout fallback: a value of 0 or less becomes 55.
                adManager.cacheAd(
                    context.applicationContext, adapter.name, AdFormat2.RI, handler,
                    if (timeout > 0) timeout else 55, placementId, crackleAd, ""
                )
                RevenueReporter.reportRevenue(revenue, 1_000.0, onRevenue)
                listener.onAdLoaded(revenue)
            }
    }

    /**
     * Clears the same ZZS5.isRewardedAdCalled flag as RewardedAdLoadListener2, so a failure in
     * either class resets it for both.
     */
    override fun onAdFailedToLoad(adsError: AdsError) {
        ZZS5.isRewardedAdCalled.set(false)
        handler.clearVideoCache()
        listener.onAdFailedToLoad(adsError)
    }

    override fun onAdFailedToShow(adsError: AdsError) {}
}

/**
 * Receives splash load results for one unitId. The cached entry is a two-element list of handler
 * and unitId rather than the handler alone, so any reader of that entry must expect this shape.
 */
class SplashLoadListener3(
    private val revenue: Double,
    private val handler: MBSplashHandler,
    private val unitId: String,
    private val context: Context,
    private val adapter: ZZS5,
    private val timeout: Int,
    private val adId: String,
    private val onRevenue: (Double) -> Unit,
    private val listener: CrackleAdListener
) : MBSplashLoadListener {

    /**
     * ids and type are unused; readiness is checked per unitId through handler.isReady.
     */
    override fun onLoadSuccessed(ids: MBridgeIds?, type: Int) {
        val crackleAd = CrackleAd(revenue, 0, 0)

        val adManager = CrackleAdManager
        // Splash not ready yet: wait for it before caching the ad
        if (adManager.isAbTestEnabled() && handler.isReady(unitId).not()) {
            val sspEndpoint = UrlBuilder.appendBase(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                .append(adapter.sdkVersion)
                .append("&av=1.2.3.1")
                .toString()
            // The readiness condition gets both handler and unitId, matching the isReady(unitId)
            // check above.
            adManager.waitUntilAdReady(
                adUnit = sspEndpoint,
                timeOut = if (timeout > 0) timeout else 55,
                condition = SplashReadyListener(handler, unitId),
                func = { attempt ->
                    RevenueReporter.reportRevenue(revenue, 1_000.0, onRevenue)
                    adManager.cacheAd(
                        context.applicationContext, adapter.name, AdFormat2.R,
                        listOf(handler, unitId), attempt, adId, crackleAd, ""
                    )

                },
                failureFunc = SplashErrorListener(listener, adapter),
                loadedFunc = SplashFailListener(listener, revenue),
                destroyFunc = SplashBidFailListener(handler)
            )
        } else {
            // adId is passed where the rewarded listeners pass placementId; unitId travels inside
            // the cached list.
            adManager.cacheAd(
                context.applicationContext, adapter.name, AdFormat2.R, listOf(handler, unitId),
                if (timeout > 0) timeout else 55, adId, crackleAd, ""
            )
            RevenueReporter.reportRevenue(revenue, 1_000.0, onRevenue)
            listener.onAdLoaded(revenue)
        }
    }

    /**
     * Clears isAppOpenAdCalled rather than the rewarded flag and destroys the splash handler. The
     * SDK code is kept and a null message becomes an empty string, so code 3 with a null message
     * yields AdsError(3, "").
     */
    override fun onLoadFailed(ids: MBridgeIds?, message: String?, code: Int) {
        ZZS5.isAppOpenAdCalled.set(false)
        handler.onDestroy()
       listener.onAdFailedToLoad(AdsError(code, message ?: ""))
    }

    /**
     * Zoom-out support reports are ignored.
     */
    override fun isSupportZoomOut(ids: MBridgeIds?, supported: Boolean) {}
}

/**
 * Same flow as SplashLoadListener3, but the entry is cached under AdFormat2.RI
 * with the Ri listener variants.
 */
class SplashAdRiLoadListener(
    private val revenue: Double,
    private val handler: MBSplashHandler,
    private val unitId: String,
    private val context: Context,
    private val adapter: ZZS5,
    private val timeout: Int,
    private val adId: String,
    private val onRevenue: (Double) -> Unit,
    private val listener: CrackleAdListener
) : MBSplashLoadListener {

    /**
     * Matches SplashLoadListener3.onLoadSuccessed except for the AdFormat2.RI key and the Ri
     * condition and callback classes.
     */
    override fun onLoadSuccessed(ids: MBridgeIds?, type: Int) {
        val crackleAd = CrackleAd(revenue, 0, 0)

        val adManager = CrackleAdManager
        // Splash not ready yet: wait for it before caching the ad
        if (adManager.isAbTestEnabled() && handler.isReady(unitId).not()) {
            val sspEndpoint = UrlBuilder.appendBase(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                .append(adapter.sdkVersion)
                .append("&av=1.2.3.1")
                .toString()
            adManager.waitUntilAdReady(
                adUnit = sspEndpoint,
                timeOut = if (timeout > 0) timeout else 55,
                condition = SplashRiReadyListener(handler, unitId),
                func = { attempt ->
                    RevenueReporter.reportRevenue(revenue, 1_000.0, onRevenue)
                    adManager.cacheAd(
                        context.applicationContext, adapter.name, AdFormat2.RI,
                        listOf(handler, unitId), attempt, adId, crackleAd, ""
                    )
                },
                failureFunc = SplashRiErrorListener(listener, adapter),
                loadedFunc = SplashRiFailListener(listener, revenue),
                destroyFunc = SplashRiBidFailListener(handler)
            )
        } else {
            // Caches the same [handler, unitId] list shape as SplashLoadListener3, with the same
            // timeout fallback.
            adManager.cacheAd(
                context.applicationContext, adapter.name, AdFormat2.RI,
                listOf(handler, unitId), if (timeout > 0) timeout else 55, adId, crackleAd, ""
            )
            RevenueReporter.reportRevenue(revenue, 1_000.0, onRevenue)
            listener.onAdLoaded(revenue)
        }
    }

    /**
     * Clears the same isAppOpenAdCalled flag as SplashLoadListener3, so a failure in either class
     * resets it for both.
     */
    override fun onLoadFailed(ids: MBridgeIds?, message: String?, code: Int) {
        ZZS5.isAppOpenAdCalled.set(false)
        handler.onDestroy()
        listener.onAdFailedToLoad(AdsError(code, message ?: ""))
    }

    override fun isSupportZoomOut(ids: MBridgeIds?, supported: Boolean) {}
}
