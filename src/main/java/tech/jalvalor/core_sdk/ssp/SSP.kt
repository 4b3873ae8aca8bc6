/*
 * Declares the contract each ad-network adapter fulfils so the SDK can query its capabilities,
 * initialise it, and load, show and destroy every ad format through one type. Load methods return
 * nothing and report through the listeners and lambdas passed in. Show and destroy methods receive
 * the loaded ad typed as Any, so each implementation must cast it back to its own type. Native ads
 * are the exception: they are typed as CrackleNativeAd and shown by returning a ViewGroup.
 */
package tech.jalvalor.core_sdk.ssp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.Keep
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdLoadListener
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

@Keep
interface SSP {
    fun getName(): String

    fun getSdkVersion(): String

    fun getAdapterVersion(): String

    fun isInitRequired(): Boolean

    fun isCachingSupported(): Boolean

    /**
     * Returns an Int rather than a Boolean, unlike the other capability checks; this interface
     * does not fix what each value means.
     */
    fun canPassKeyValueInReporting(): Int

    fun canSetFloorPriceProgrammatically(): Boolean

    fun isBidSupported(): Boolean

    fun isInterstitialSupported(): Boolean

    /**
     * Support here depends on the AdFormat2 asked about, so one adapter can accept some formats
     * and refuse others.
     */
    fun isBannerAdSupported(adFormat: AdFormat2): Boolean

    fun isAdAttributionEnabled(): Boolean

    fun isRewardedSupported(): Boolean

    fun isRewardedInterstitialSupported(): Boolean

    fun isNativeAdSupported(): Boolean

    fun isAppOpenSupported(): Boolean

    fun isCompatibleWithPublisher(): Boolean

    fun isCrackleTestAdSupported(): Boolean

    /**
     * init returns nothing, and nothing here says when or on which thread adapterExecutor runs, so
     * callers must not assume it has run when init returns.
     */
    fun init(context: Context, appKey: String, classPath: String, initDelay: Int, crackleId: String, adapterExecutor: () -> Unit)

    fun isAddOnAdUnitIdSupported(adFormat: AdFormat2): Boolean

    /**
     * No bid value is returned; any outcome has to come back through crackleInAppListener, and
     * sspsMap pairs each AdFormat2 with a String and a Double.
     */
    fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat2,
        floorPrice: Double,
        sspsMap: Map<AdFormat2, Pair<String, Double>>,
        timeOut: Long,
        isDebug: Boolean,
        adLoadedKey: String,
        crackleInAppListener: AdLoadListener
    )

    /**
     * Takes a list of formats rather than one, and the result arrives through
     * crackleNewAdViewAdListener, with adRevenue receiving a Double.
     */
    fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit,
        floorPrice: Double,
        loadedSSpValue: Any,
        ssPs: Map<AdFormat2, Pair<String, Double>>,
        maxBid: Long,
        expireTime: Long,
        extras: Bundle,
        defaultRetryCount: Int,
        bannerRefreshSec: Long,
        isDebug: Boolean,
        adLoadedKey: String,
        bannerSize: String,
        isCacheEnabled: Boolean,
        isBid: Boolean,
    )

    /**
     * Given an object it did not create, the implementation's own cast of any fails.
     */
    fun destroyBannerAd(any: Any)

    /**
     * All four full-screen load methods share this exact parameter list, differing only in name,
     * and each reports through a CrackleNewAdListener.
     */
    fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit,
        floorPrice: Double,
        loadedSSpValue: Any,
        ssPs: Map<AdFormat2, Pair<String, Double>>,
        maxBid: Long,
        expireTime: Long,
        extras: Bundle,
        defaultRetryCount: Int,
        bannerRefreshSec: Long,
        adLoadedKey: String,
        isCacheEnabled: Boolean,
        isBid: Boolean
    )

    fun destroyInterstitialAd(ad: Any)

    /**
     * crackleAdListener is nullable while crackleNewAdListener is not, so implementations must
     * handle a show without the first; isShowAd is an Int, not a Boolean.
     */
    fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onPostRevenue: () -> Unit,
        adRevenue: (Double) -> Unit,
        isShowAd: Int
    )

    fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit,
        floorPrice: Double,
        loadedSSpValue: Any,
        ssPs: Map<AdFormat2, Pair<String, Double>>,
        maxBid: Long,
        expireTime: Long,
        extras: Bundle,
        defaultRetryCount: Int,
        bannerRefreshSec: Long,
        adLoadedKey: String,
        isCacheEnabled: Boolean,
        isBid: Boolean
    )

    fun destroyAppOpenAd(ad: Any)

    fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onPostRevenue: () -> Unit,
        adRevenue: (Double) -> Unit,
        isShowAd: Int
    )

    fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit,
        floorPrice: Double,
        loadedSSpValue: Any,
        ssPs: Map<AdFormat2, Pair<String, Double>>,
        maxBid: Long,
        expireTime: Long,
        extras: Bundle,
        defaultRetryCount: Int,
        bannerRefreshSec: Long,
        adLoadedKey: String,
        isCacheEnabled: Boolean,
        isBid: Boolean
    )

    fun destroyRewardedAd(ad: Any)

    fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit,
        floorPrice: Double,
        loadedSSpValue: Any,
        ssPs: Map<AdFormat2, Pair<String, Double>>,
        maxBid: Long,
        expireTime: Long,
        extras: Bundle,
        defaultRetryCount: Int,
        bannerRefreshSec: Long,
        adLoadedKey: String,
        isCacheEnabled: Boolean,
        isBid: Boolean
    )

    fun destroyRewardedInterstitialAd(ad: Any)

    /**
     * Both rewarded show methods add a CrackleUserRewardListener to the parameters the other show
     * methods take.
     */
    fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onPostRevenue: () -> Unit,
        adRevenue: (Double) -> Unit,
        isShowAd: Int
    )

    fun showRewardedAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onPostRevenue: () -> Unit,
        adRevenue: (Double) -> Unit,
        isShowAd: Int
    )

    /**
     * Takes neither the AdFormat2 list nor the ssPs map of the banner and full-screen loads, and
     * adds a nativeAdLayout string.
     */
    fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit,
        floorPrice: Double,
        loadedSSpValue: Any,
        maxBid: Long,
        expireTime: Long,
        extras: Bundle,
        defaultRetryCount: Int,
        bannerRefreshSec: Long,
        adLoadedKey: String,
        nativeAdLayout: String,
        isCacheEnabled: Boolean,
        isBid: Boolean
    )

    fun destroyNativeAd(ad: CrackleNativeAd)

    /**
     * showNativeAd builds from a CrackleNativeAdViewBinder, while showMaxNativeAd receives views
     * the caller already holds, where mainView and mediaView may be null.
     */
    fun showNativeAd(context: Context, ad: CrackleNativeAd, crackleNativeAdViewBinder: CrackleNativeAdViewBinder): ViewGroup

    fun showMaxNativeAd(context: Context, ad: CrackleNativeAd, mainView: View?, container: ViewGroup, mediaView: View?, clickableViews: List<View>): ViewGroup

    fun registerWebView(webView: WebView)

    /**
     * Combines the banner parameters with layoutType and nativeLayout strings, reporting through
     * the same view listener type as banners.
     */
    fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        sdkAdTimer: () -> Unit,
        adRevenue: (Double) -> Unit,
        floorPrice: Double,
        loadedSSpValue: Any,
        ssPs: Map<AdFormat2, Pair<String, Double>>,
        maxBid: Long,
        expireTime: Long,
        extras: Bundle,
        defaultRetryCount: Int,
        bannerRefreshSec: Long,
        isDebug: Boolean,
        adLoadedKey: String,
        layoutType: String,
        nativeLayout: String,
        isCacheEnabled: Boolean,
        isBid: Boolean,
    )

    fun setAppVolume(context: Context, volume: Double)
}

/** The SDK reads these as properties. */
val SSP.name: String get() = getName()
/**
 * Each read calls the implementation again, so nothing is cached, and as extensions these
 * properties cannot be overridden.
 */
val SSP.adapterVersion: String get() = getAdapterVersion()
val SSP.sdkVersion: String get() = getSdkVersion()
val SSP.isCachingSupported: Boolean get() = isCachingSupported()
val SSP.isBidSupported: Boolean get() = isBidSupported()
val SSP.isInterstitialSupported: Boolean get() = isInterstitialSupported()
val SSP.isNativeAdSupported: Boolean get() = isNativeAdSupported()
