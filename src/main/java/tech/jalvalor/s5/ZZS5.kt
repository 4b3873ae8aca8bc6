package tech.jalvalor.s5

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import androidx.annotation.Keep
import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.ssp.sdkVersion
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeSDK
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdLoadListener
import tech.jalvalor.core_sdk.core.BidCallback
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.mintegral.BannerLoadListener
import tech.jalvalor.mintegral.BannerNativeListener
import tech.jalvalor.mintegral.BidListener
import tech.jalvalor.mintegral.NativeAdLoadListener
import tech.jalvalor.mintegral.BuildInfo5
import tech.jalvalor.mintegral.InterstitialListener
import tech.jalvalor.mintegral.InterstitialLoadListener
import tech.jalvalor.mintegral.RewardedAdListener
import tech.jalvalor.mintegral.RewardedAdLoadListener2
import tech.jalvalor.mintegral.RewardedAdRiLoadListener
import tech.jalvalor.mintegral.RewardedVideoListener
import tech.jalvalor.mintegral.SdkConfig
import tech.jalvalor.mintegral.SdkInitListener
import tech.jalvalor.mintegral.SplashLoadListener
import tech.jalvalor.mintegral.SplashShowListener
import tech.jalvalor.mintegral.bindRewardVideoListener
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
import tech.jalvalor.core_sdk.core.CrackleAdManager as CoreAdManager
import tech.jalvalor.mintegral.FailureLogger
import tech.jalvalor.mintegral.RevenueReporter
import tech.jalvalor.mintegral.SspQuery

/**
 * Adapter that loads and shows the app-open, interstitial, rewarded, banner and native formats
 * through the MBridge SDK and reports results to the SDK's listeners.
 */
@Keep
class ZZS5 : BaseSsp() {
    override fun getSdkVersion(): String = MBConfiguration.SDK_VERSION
    override fun getName(): String = Ssps.MINTEGRAL

    override fun getAdapterVersion(): String = BuildInfo5.adapterVersion

    override fun isInitRequired(): Boolean = true

    override fun isCachingSupported(): Boolean = true

    override fun canPassKeyValueInReporting(): Int = 0

    override fun canSetFloorPriceProgrammatically(): Boolean = false

    override fun isBidSupported(): Boolean = true

    override fun isInterstitialSupported(): Boolean = true

    override fun isBannerAdSupported(adFormat: AdFormat2): Boolean = adFormat is AdFormat2.B || adFormat is AdFormat2.LB || adFormat == AdFormat2.RB

    override fun isAdAttributionEnabled(): Boolean = false

    override fun isRewardedSupported(): Boolean = true

    override fun isRewardedInterstitialSupported(): Boolean = true

    override fun isNativeAdSupported(): Boolean = true

    override fun isAppOpenSupported(): Boolean = true

    override fun isCompatibleWithPublisher(): Boolean = true

    override fun isCrackleTestAdSupported(): Boolean = false

    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat2): Boolean = false

    override fun registerWebView(webView: WebView) {}

    override fun setAppVolume(context: Context, volume: Double) {}

    private val query get() = "ssp=s${getName()}&core=1.2.3&sv=${getSdkVersion()}&av=1.2.3.1"

    /**
     * Starts the MBridge SDK once (appKey from the SDK key, the app id from the class-path value);
     * adapterExecutor runs when it is up, at once if it already is. Each start counts an attempt,
     * which SdkInitListener reports from the fifth failure on.
     */
    override fun init(context: Context, appKey: String, classPath: String, initDelay: Int, crackleId: String, adapterExecutor: () -> Unit) {
        if (SdkConfig.initialized.get()) {
            adapterExecutor()
            return
        }
        SdkConfig.pendingCallbacks.add(adapterExecutor)
        SdkConfig.appKey = appKey
        SdkConfig.appId = classPath
        TaskRunner.runOnMainThread {
            try {
                MBridgeSDK.init(context.applicationContext, classPath, appKey, SdkInitListener(SdkConfig.initialized, ++SdkConfig.loadState, appKey, this))
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(e.stackTraceToString(), query)
            }
        }
    }

    /** Clears the format's request flag, so that a new request of that format can start. */
    fun updateAdFormatCalled(adFormat: AdFormat2) {
        when (adFormat) {
            AdFormat2.I -> isInterstitialAdCalled.set(false)
            AdFormat2.R, AdFormat2.RI -> isRewardedAdCalled.set(false)
            AdFormat2.AO -> isAppOpenAdCalled.set(false)
            else -> {}
        }
    }

    /**
     * Asks MBridge for a bid on the network unit adUnitId; the bid (at least floorPrice) or the
     * error reaches the SDK's bid callback, with adLoadedKey as the SDK's unit.
     */
    override fun getBid(
        context: Context, adUnitId: String, adFormat: AdFormat2, floorPrice: Double, sspsMap: Map<AdFormat2, Pair<String, Double>>,
        timeOut: Long, isDebug: Boolean, adLoadedKey: String, crackleInAppListener: AdLoadListener
    ) {
        val callback = crackleInAppListener as? BidCallback ?: return crackleInAppListener.onInternalError()
        TaskRunner.runOnMainThread {
            try {
                val bidManager = BidManager("", adUnitId)
                bidManager.setBidListener(BidListener(this, adFormat, callback, floorPrice, context, adLoadedKey, adUnitId))
                bidManager.bid()
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(e.stackTraceToString(), query)
                updateAdFormatCalled(adFormat)
                callback.onError(internalErrorMsg)
            }
        }
    }

    /** The SDK's full-screen listener, as the CrackleAdListener the MBridge callbacks report to. */
    private fun CrackleNewAdListener.asAdListener(): CrackleAdListener = let { newListener ->
        object : CrackleAdListener {
            override fun onAdLoaded(price: Double) = newListener.onAdLoaded(price)
            override fun onAdFailedToLoad(adsError: AdsError) = newListener.onAdFailedToLoad(adsError)
            override fun onAdDisplayed() = newListener.onAdDisplayed()
            override fun onAdFailedToShow(adsError: AdsError) = newListener.onAdFailedToShow(adsError)
            override fun onAdDismissed() = newListener.onAdDismissed()
            override fun onAdClicked() = newListener.onAdClicked()
        }
    }

    /** Runs a load on the main thread; a load that throws fails with the internal error. */
    private fun load(flag: AtomicBoolean, listener: CrackleNewAdListener, block: () -> Unit) {
        flag.set(true)
        TaskRunner.runOnMainThread {
            try {
                block()
            } catch (e: Throwable) {
                flag.set(false)
                CrackleAdManager.reportSspException(e.stackTraceToString(), query)
                listener.onAdFailedToLoad(internalErrorMsg)
            }
        }
    }

    /** Runs a show on the main thread; an ad of another kind, or a show that throws, fails to show. */
    private fun show(ad: Any, listener: CrackleNewAdListener, block: () -> Boolean) {
        TaskRunner.runOnMainThread {
            try {
                if (block()) return@runOnMainThread
                CrackleAdManager.reportSspException("ad=$ad", query)
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(e.stackTraceToString(), query)
            }
            listener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /** The bid token a load carries (the bid's payload: the token, or the token and its format). */
    private fun tokenOf(loadedSSpValue: Any): String =
        (if (loadedSSpValue is List<*>) loadedSSpValue.firstOrNull() else loadedSSpValue) as? String ?: ""

    override fun loadInterstitialAd(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener, sdkAdTimer: () -> Unit, adRevenue: (Double) -> Unit,
        floorPrice: Double, loadedSSpValue: Any, ssPs: Map<AdFormat2, Pair<String, Double>>, maxBid: Long, expireTime: Long, extras: Bundle,
        defaultRetryCount: Int, bannerRefreshSec: Long, adLoadedKey: String, isCacheEnabled: Boolean, isBid: Boolean
    ) = load(isInterstitialAdCalled, crackleNewAdListener) {
        val handler = MBBidNewInterstitialHandler(context, "", adUnitId)
        handler.setInterstitialVideoListener(
            InterstitialLoadListener(floorPrice, handler, context, this, defaultRetryCount, adLoadedKey, adRevenue, crackleNewAdListener.asAdListener())
        )
        handler.loadFromBid(tokenOf(loadedSSpValue))
    }

    override fun destroyInterstitialAd(ad: Any) {
        isInterstitialAdCalled.set(false)
        (ad as? MBBidNewInterstitialHandler)?.clearVideoCache()
    }

    override fun showInterstitialAd(
        activity: Activity, ad: Any, crackleAdListener: CrackleAdListener?, crackleNewAdListener: CrackleNewAdListener,
        onPostRevenue: () -> Unit, adRevenue: (Double) -> Unit, isShowAd: Int
    ) = show(ad, crackleNewAdListener) {
        if (ad !is MBBidNewInterstitialHandler || !ad.isBidReady) return@show false
        ad.setInterstitialVideoListener(InterstitialListener(onPostRevenue, crackleNewAdListener.asAdListener(), ad, this))
        ad.show()
        true
    }

    private fun loadRewarded(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener, adRevenue: (Double) -> Unit, floorPrice: Double,
        loadedSSpValue: Any, defaultRetryCount: Int, adLoadedKey: String, format: AdFormat2
    ) = load(isRewardedAdCalled, crackleNewAdListener) {
        val handler = MBBidRewardVideoHandler(context, "", adUnitId)
        val listener = crackleNewAdListener.asAdListener()
        handler.bindRewardVideoListener(
            if (format == AdFormat2.R) RewardedAdLoadListener2(handler, listener, floorPrice, context, this, defaultRetryCount, adLoadedKey, adRevenue)
            else RewardedAdRiLoadListener(handler, listener, floorPrice, context, this, defaultRetryCount, adLoadedKey, adRevenue),
            {}, handler
        )
        handler.loadFromBid(tokenOf(loadedSSpValue))
    }

    override fun loadRewardedAd(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener, sdkAdTimer: () -> Unit, adRevenue: (Double) -> Unit,
        floorPrice: Double, loadedSSpValue: Any, ssPs: Map<AdFormat2, Pair<String, Double>>, maxBid: Long, expireTime: Long, extras: Bundle,
        defaultRetryCount: Int, bannerRefreshSec: Long, adLoadedKey: String, isCacheEnabled: Boolean, isBid: Boolean
    ) = loadRewarded(context, adUnitId, crackleNewAdListener, adRevenue, floorPrice, loadedSSpValue, defaultRetryCount, adLoadedKey, AdFormat2.R)

    override fun loadRewardedInterstitialAd(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener, sdkAdTimer: () -> Unit, adRevenue: (Double) -> Unit,
        floorPrice: Double, loadedSSpValue: Any, ssPs: Map<AdFormat2, Pair<String, Double>>, maxBid: Long, expireTime: Long, extras: Bundle,
        defaultRetryCount: Int, bannerRefreshSec: Long, adLoadedKey: String, isCacheEnabled: Boolean, isBid: Boolean
    ) = loadRewarded(context, adUnitId, crackleNewAdListener, adRevenue, floorPrice, loadedSSpValue, defaultRetryCount, adLoadedKey, AdFormat2.RI)

    override fun destroyRewardedAd(ad: Any) {
        isRewardedAdCalled.set(false)
        (ad as? MBBidRewardVideoHandler)?.clearVideoCache()
    }

    override fun destroyRewardedInterstitialAd(ad: Any) = destroyRewardedAd(ad)

    override fun showRewardedAd(
        activity: Activity, ad: Any, crackleAdListener: CrackleAdListener?, crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener, onPostRevenue: () -> Unit, adRevenue: (Double) -> Unit, isShowAd: Int
    ) = show(ad, crackleNewAdListener) {
        if (ad !is MBBidRewardVideoHandler || !ad.isBidReady) return@show false
        ad.bindRewardVideoListener(RewardedAdListener(crackleNewAdListener.asAdListener(), ad, onPostRevenue, this), crackleUserRewardListener, ad)
        ad.show()
        true
    }

    override fun showRewardedInterstitialAd(
        activity: Activity, ad: Any, crackleAdListener: CrackleAdListener?, crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener, onPostRevenue: () -> Unit, adRevenue: (Double) -> Unit, isShowAd: Int
    ) = show(ad, crackleNewAdListener) {
        if (ad !is MBBidRewardVideoHandler || !ad.isBidReady) return@show false
        ad.bindRewardVideoListener(RewardedVideoListener(crackleNewAdListener.asAdListener(), ad, onPostRevenue, this), crackleUserRewardListener, ad)
        ad.show()
        true
    }

    override fun loadAppOpenAd(
        context: Context, adUnitId: String, crackleNewAdListener: CrackleNewAdListener, sdkAdTimer: () -> Unit, adRevenue: (Double) -> Unit,
        floorPrice: Double, loadedSSpValue: Any, ssPs: Map<AdFormat2, Pair<String, Double>>, maxBid: Long, expireTime: Long, extras: Bundle,
        defaultRetryCount: Int, bannerRefreshSec: Long, adLoadedKey: String, isCacheEnabled: Boolean, isBid: Boolean
    ) = load(isAppOpenAdCalled, crackleNewAdListener) {
        val handler = MBSplashHandler("", adUnitId)
        val token = tokenOf(loadedSSpValue)
        handler.setSplashLoadListener(
            SplashLoadListener(floorPrice, handler, token, context, this, defaultRetryCount, adLoadedKey, adRevenue, crackleNewAdListener.asAdListener())
        )
        handler.preLoadByToken(token)
    }

    override fun destroyAppOpenAd(ad: Any) {
        isAppOpenAdCalled.set(false)
        ((ad as? List<*>)?.firstOrNull() as? MBSplashHandler)?.onDestroy()
    }

    /** Shows the app-open ad (the handler and its token, as cached) in a layout over the activity's content. */
    override fun showAppOpenAd(
        activity: Activity, ad: Any, crackleAdListener: CrackleAdListener?, crackleNewAdListener: CrackleNewAdListener,
        onPostRevenue: () -> Unit, adRevenue: (Double) -> Unit, isShowAd: Int
    ) = show(ad, crackleNewAdListener) {
        val handler = (ad as? List<*>)?.firstOrNull() as? MBSplashHandler ?: return@show false
        val token = ad[1] as? String ?: return@show false
        if (!handler.isReady(token)) return@show false
        val layout = RelativeLayout(activity)
        activity.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        handler.setSplashShowListener(SplashShowListener(onPostRevenue, crackleNewAdListener.asAdListener(), layout, handler, this))
        handler.show(layout, token)
        true
    }

    /** The SDK's banner listener, as the CrackleAdViewAdListener the MBridge callbacks report to. */
    private fun CrackleNewAdViewAdListener.asAdViewListener(): CrackleAdViewAdListener = let { newListener ->
        object : CrackleAdViewAdListener {
            override fun onAdLoaded(price: Double) = newListener.onAdLoaded(CrackleAd(price, 0, 0))
            override fun onAdFailedToLoad(adsError: AdsError) = newListener.onAdFailedToLoad(adsError)
            override fun onAdClicked() = newListener.onAdClicked()
        }
    }

    /** Runs a banner or native load on the main thread; a load that throws fails with the internal error. */
    private fun loadView(listener: CrackleNewAdViewAdListener, block: () -> Unit) = TaskRunner.runOnMainThread {
        try {
            block()
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(e.stackTraceToString(), query)
            listener.onAdFailedToLoad(internalErrorMsg)
        }
    }

    /**
     * Loads the bid's banner: an MBridge banner view when the unit asks a normal banner call
     * (isDebug carries the SDK's isNormalBannerAdCall), else a native ad shown in the format's
     * template; bannerSize carries the SDK's request id.
     */
    override fun loadBannerAd(
        context: Context, adUnitId: String, adFormat: List<AdFormat2>, crackleNewAdViewAdListener: CrackleNewAdViewAdListener, sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit, floorPrice: Double, loadedSSpValue: Any, ssPs: Map<AdFormat2, Pair<String, Double>>, maxBid: Long,
        expireTime: Long, extras: Bundle, defaultRetryCount: Int, bannerRefreshSec: Long, isDebug: Boolean, adLoadedKey: String,
        bannerSize: String, isCacheEnabled: Boolean, isBid: Boolean
    ) = loadView(crackleNewAdViewAdListener) {
        val listener = crackleNewAdViewAdListener.asAdViewListener()
        val requestId = Ref.ObjectRef<String>().apply { element = bannerSize }
        if (isDebug) {
            val size = when (adFormat[0]) {
                is AdFormat2.LB -> BannerSize(BannerSize.LARGE_TYPE, 320, 90)
                AdFormat2.RB -> BannerSize(BannerSize.MEDIUM_TYPE, 300, 250)
                else -> BannerSize(BannerSize.STANDARD_TYPE, 320, 50)
            }
            val view = MBBannerView(context)
            view.init(size, "", adUnitId)
            view.setBannerAdListener(
                BannerLoadListener(view, listener, requestId, context, floorPrice, size, this, adFormat[0], defaultRetryCount, adLoadedKey, adRevenue, sdkAdTimer)
            )
            view.loadFromBid(tokenOf(loadedSSpValue))
        } else {
            val handler = MBBidNativeHandler(MBBidNativeHandler.getNativeProperties("", adUnitId), context)
            handler.setAdListener(
                BannerNativeListener(listener, handler, requestId, context, floorPrice, adFormat[0], this, defaultRetryCount, adLoadedKey, adRevenue, sdkAdTimer)
            )
            handler.bidLoad(tokenOf(loadedSSpValue))
        }
    }

    /** The cached banner's last object: the native handler, or the wrapper holding the banner view. */
    override fun destroyBannerAd(any: Any) {
        (any as? MBBidNativeHandler)?.bidRelease()
        ((any as? ViewGroup)?.getChildAt(0) as? MBBannerView)?.release()
    }

    /** Loads the bid's native ad, cached as a CrackleNativeAd under the format (nativeLayout carries the request id). */
    private fun loadNative(
        context: Context, adUnitId: String, format: AdFormat2, listener: CrackleNewAdViewAdListener, sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit, floorPrice: Double, loadedSSpValue: Any, defaultRetryCount: Int, adLoadedKey: String, requestId: String
    ) = loadView(listener) {
        val handler = MBBidNativeHandler(MBBidNativeHandler.getNativeProperties("", adUnitId), context)
        val adId = Ref.ObjectRef<String>().apply { element = requestId }
        handler.setAdListener(
            NativeAdLoadListener(listener.asAdViewListener(), handler, adId, floorPrice, context, this, format, defaultRetryCount, adLoadedKey, adRevenue, sdkAdTimer)
        )
        handler.bidLoad(tokenOf(loadedSSpValue))
    }

    override fun loadNativeAd(
        context: Context, adUnitId: String, crackleNewAdViewAdListener: CrackleNewAdViewAdListener, sdkAdTimer: () -> Unit, adRevenue: (Double) -> Unit,
        floorPrice: Double, loadedSSpValue: Any, maxBid: Long, expireTime: Long, extras: Bundle, defaultRetryCount: Int, bannerRefreshSec: Long,
        adLoadedKey: String, nativeAdLayout: String, isCacheEnabled: Boolean, isBid: Boolean
    ) = loadNative(context, adUnitId, AdFormat2.N, crackleNewAdViewAdListener, sdkAdTimer, adRevenue, floorPrice, loadedSSpValue, defaultRetryCount, adLoadedKey, nativeAdLayout)

    /** A campaign as the SDK's native ad; its ad is the handler and the campaign, which the views register. */
    fun convertToCrackleNativeAd(campaign: Campaign, handler: Any, context: Context): CrackleNativeAd = CrackleNativeAd(
        ad = handler to campaign, name = getName(), headline = campaign.appName, body = campaign.appDesc, callToAction = campaign.adCall,
        starRating = campaign.rating, iconUri = campaign.iconUrl?.let(Uri::parse), mainImageUri = campaign.imageUrl?.let(Uri::parse)
    )

    /** Registers a shown view with the campaign's handler, which reports its impression and clicks. */
    private fun register(ad: CrackleNativeAd, view: View) {
        val (handler, campaign) = ad.ad as? Pair<*, *> ?: return
        (handler as? MBBidNativeHandler)?.registerView(view, campaign as Campaign)
        (handler as? MBNativeHandler)?.registerView(view, campaign as Campaign)
    }

    override fun destroyNativeAd(ad: CrackleNativeAd) {
        val handler = (ad.ad as? Pair<*, *>)?.first
        (handler as? MBBidNativeHandler)?.bidRelease()
        (handler as? MBNativeHandler)?.release()
    }

    /** Fills the binder's layout with the ad's texts (a missing one is hidden) and registers it. */
    override fun showNativeAd(context: Context, ad: CrackleNativeAd, crackleNativeAdViewBinder: CrackleNativeAdViewBinder): ViewGroup {
        val view = LayoutInflater.from(context).inflate(crackleNativeAdViewBinder.layoutResourceId, FrameLayout(context), false)
        with(crackleNativeAdViewBinder) {
            mapOf(headlineTextViewId to ad.headline, bodyTextViewId to ad.body, advertiserTextViewId to ad.advertiser, callToActionButtonId to ad.callToAction)
                .forEach { (id, text) ->
                    val textView = (if (id != -1) view.findViewById<TextView>(id) else null) ?: return@forEach
                    if (text != null) textView.text = text else textView.visibility = View.INVISIBLE
                }
        }
        register(ad, view)
        return FrameLayout(context).apply { addView(view) }
    }

    /** The mediation SDK's view shows the assets; its container is registered with the handler. */
    override fun showMaxNativeAd(
        context: Context, ad: CrackleNativeAd, mainView: View?, container: ViewGroup, mediaView: View?, clickableViews: List<View>
    ): ViewGroup = FrameLayout(context).also { register(ad, container) }

    /** A unified request is served as a native ad of the first format (the SDK's loader hands it to the native callback). */
    override fun loadUnifiedAd(
        context: Context, adUnitId: String, adFormat: List<AdFormat2>, crackleNewAdViewAdListener: CrackleNewAdViewAdListener, sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit, floorPrice: Double, loadedSSpValue: Any, ssPs: Map<AdFormat2, Pair<String, Double>>, maxBid: Long,
        expireTime: Long, extras: Bundle, defaultRetryCount: Int, bannerRefreshSec: Long, isDebug: Boolean, adLoadedKey: String,
        layoutType: String, nativeLayout: String, isCacheEnabled: Boolean, isBid: Boolean
    ) = loadNative(context, adUnitId, adFormat[0], crackleNewAdViewAdListener, sdkAdTimer, adRevenue, floorPrice, loadedSSpValue, defaultRetryCount, adLoadedKey, nativeLayout)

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

        private val instance = ZZS5()

        /** The one adapter, which the SDK loads by class name and the callbacks report through. */
        @JvmStatic
        fun getInstance(): ZZS5 = instance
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
    internal class PendingFailureCallback(val pending: AtomicInteger, val loaded: AtomicBoolean, val listener: CrackleAdListener, val ssp: ZZS5) : (AdsError) -> Unit {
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
    val ssp: ZZS5,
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
                { handler.isReady },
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
                { PendingFailureCallback(pending, loaded, listener, ssp)(ssp.internalErrorMsg) },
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
    val ssp: ZZS5,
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
                { handler.isReady },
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
                { PendingFailureCallback(pending, loaded, listener, ssp)(ssp.internalErrorMsg) },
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
    val ssp: ZZS5,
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
                { handler.isReady },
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
                { PendingFailureCallback(pending, loaded, listener, ssp)(ssp.internalErrorMsg) },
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
    class InterstitialShowCallback(val onShown: () -> Unit, val listener: CrackleAdListener, val handler: Any, val ssp: ZZS5) : NewInterstitialListener {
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
    class AppOpenActivityShowCallback(val onShown: () -> Unit, val listener: CrackleAdListener, val layout: RelativeLayout, val ssp: ZZS5, val handler: Any, val activity: Activity) : MBSplashShowListener {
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
    class AppOpenShowCallback(val onShown: () -> Unit, val listener: CrackleAdListener, val layout: RelativeLayout, val handler: Any, val ssp: ZZS5) : MBSplashShowListener {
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
