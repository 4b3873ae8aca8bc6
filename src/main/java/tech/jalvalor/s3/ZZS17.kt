/*
 * Adapts the Google Mobile Ads SDK to the SSP interface. It loads, caches, shows and destroys
 * app-open, banner, native, interstitial, rewarded, rewarded-interstitial and unified ads through
 * Ad Manager requests. Each load method builds its request with getAdManagerAdRequest and starts
 * the primary load plus any add-on unit loads. A per-call AtomicBoolean done and AtomicInteger
 * addOnCount let the listener hear onAdLoaded from the first success, or onAdFailedToLoad once
 * every attempt has failed or an optional timeout has expired. Loaded ads go to
 * CrackleAdManager.cacheAd, and the matching show method later receives that cached object and
 * dispatches on its runtime type, rendering native ads through showNativeAd. Thrown errors are
 * reported through CrackleAdManager.reportSspException with a query string naming this SSP and the
 * SDK version rather than passed to the caller.
 */
package tech.jalvalor.s3

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdLoadListener
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Holds no per-load state in fields: each load call keeps its done flag, counter and collapsible
 * boxes in locals captured by its callbacks, so concurrent loads on different units do not share
 * counters. The companion's mute flag is the only state shared across calls.
 */
@Keep
class ZZS17: SSP {
    @Keep
    companion object {
        // Ads served back through the mediation adapter are not accepted by this SSP
        private const val GMA_ADAPTER = "tech.jalvalor.customadapter.CrackleMediationAdapter"
        @get:Keep
        val instance = ZZS17()
        /**
         * Process-wide flag read when building VideoOptions for full-screen native add-ons in the
         * app-open, interstitial, rewarded and rewarded-interstitial loads. init sets it when
         * CrackleSettings.isVideoMuted is true, and setAppVolume sets it for any volume other than
         * exactly 1.0. Banner, native and unified loads ignore it and request muted video
         * unconditionally.
         */
        private val isFullScreenMuted = AtomicBoolean(false)
    }

    /**
     * Copies the SDK NativeAd's assets into a CrackleNativeAd and keeps the original in the ad
     * field, which is how showNativeAd, showMaxNativeAd and destroyNativeAd recover it later. Only
     * the first entry of images is used; an empty list gives null URI and drawable through
     * getOrNull rather than throwing.
     */
    private fun convertToCrackleNativeAd(
        nativeAd: NativeAd,
        context: Context
    ): CrackleNativeAd{
        // A fresh MediaView bound to the ad's media content is created on every conversion, so
        // each CrackleNativeAd carries its own media view.
        val mn = MediaView(context)
        mn.mediaContent = nativeAd.mediaContent
        return CrackleNativeAd(
            ad = nativeAd,
            name = getName(),
            headline = nativeAd.headline,
            body = nativeAd.body,
            callToAction = nativeAd.callToAction,
            starRating = nativeAd.starRating,
            store = nativeAd.store,
            advertiser = nativeAd.advertiser,
            iconUri = nativeAd.icon?.uri,
            iconDrawable = nativeAd.icon?.drawable,
            mainImageUri = nativeAd.images.getOrNull(0)?.uri,
            mainImageDrawable = nativeAd.images.getOrNull(0)?.drawable,
            media = mn,
            hasVideoContent = nativeAd.mediaContent?.hasVideoContent()
        )
    }

    /**
     * Walks a view tree depth-first from a banner container and destroys each AdManagerAdView or
     * NativeAdView it meets. Both of those are ViewGroups but are matched first, so their own
     * children are not walked. Views at depths 0 through 5 are visited; anything nested deeper,
     * and a null root, is left alone.
     */
    private fun destroyAds(view: View?, depth: Int){
        if(depth > 5 || view == null) return
        when(view){
            is AdManagerAdView -> view.destroy()
            is NativeAdView -> view.destroy()
            is ViewGroup -> {
                // Children are visited in index order with depth increased by one; getChildAt may
                // return null, which the recursive call handles by returning at once.
                for (i in 0 until view.childCount) {
                    val childView: View? = view.getChildAt(i)
                    destroyAds(childView, depth+1)
                }
            }
        }
    }

    /**
     * Converts dp to pixels and rounds half up by adding 0.5 before truncating: 50 dp at density
     * 2.75 is 137.5, plus 0.5 gives 138 px; 320 dp at density 3.0 gives exactly 960.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Builds the Ad Manager request used by every load path. Each of the five steps sits in its
     * own try block, so a failure in one, such as a malformed extra, is reported and the remaining
     * steps still run; a built request is returned in every case, possibly with fewer settings.
     * The default empty collapsible leaves the collapsible extra out.
     */
    private fun getAdManagerAdRequest(
        floorPrice: Double,
        extras: Bundle,
        collapsible: String = ""
    ): AdManagerAdRequest {
        val adManagerAdRequestBuilder = AdManagerAdRequest.Builder()
        try {
            // The floor price is sent in cents, rounded up, after subtracting a tiny epsilon so
            // floating-point noise does not add a cent: 1.1 * 100 is 110.00000000000001, which
            // would ceil to 111, but with the epsilon it ceils to 110; 1.251 still becomes 126.
            val fpC = Math.ceil(floorPrice * 100 - 0.000000001).toInt()
            // A zero result sends no fp key at all; for a floor of 0.0, ceil of the small negative
            // value is -0.0, which converts to 0.
            if (fpC != 0) {
                adManagerAdRequestBuilder.addCustomTargeting("fp", fpC.toString())
            }
            // Every extra whose value is a String becomes a custom targeting pair, including
            // request_agent and i, which are also applied as request fields below.
            // Bundle.getString returns null for non-string values, so those keys are skipped
            // without error.
            for (key in extras.keySet()) {
                // content_url is left out of targeting because the next block applies it as the
                // request's content URL instead.
                if (key == "content_url") continue
                val value = extras.getString(key)
                if (value != null) adManagerAdRequestBuilder.addCustomTargeting(key, value)
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        try {
            // Only a non-empty string is applied; a missing, null or empty content_url leaves the
            // builder unchanged, and request_agent below follows the same rule.
            val contentUrl = extras.getString("content_url")
            if (contentUrl?.isNotEmpty() == true) adManagerAdRequestBuilder.setContentUrl(contentUrl)
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        try {
            val requestAgent = extras.getString("request_agent")
            if (requestAgent?.isNotEmpty() == true) adManagerAdRequestBuilder.setRequestAgent(requestAgent)
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        try {
            // The extra keyed i supplies the publisher-provided ID, applied only when non-empty.
            val publisherProvidedId = extras.getString("i")
            if (publisherProvidedId?.isNotEmpty() == true) adManagerAdRequestBuilder.setPublisherProvidedId(publisherProvidedId)
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        try {
            // Network extras for the AdMob adapter: npa=1 only when gdprConsent is explicitly
            // false, so a null consent sends nothing; rdp=1 only when doNotTrackStatus is
            // explicitly true; collapsible carries the position when one was given. The bundle is
            // attached even when it ends up empty.
            val con = Bundle()
            if (CrackleSettings.gdprConsent == false) con.putString("npa", "1")
            if (CrackleSettings.doNotTrackStatus == true) con.putInt("rdp", 1)
            if(collapsible.isNotEmpty()) con.putString("collapsible", collapsible)
            adManagerAdRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, con)
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        return adManagerAdRequestBuilder.build()
    }

    /**
     * Builds a new AdsError with code -1 on each call; every load and show failure raised directly
     * in this file reports this same generic error rather than an SDK error code.
     */
    internal fun getInternalErrorMsg(): AdsError {
        return AdsError(-1, "Internal Error")
    }

    /**
     * Maps one ad format to the sizes an Ad Manager view may be served in. The banner (B, LB, RB,
     * LeB) and unified (U, LU, RU, LeU) variants of each size share one list that starts with the
     * format's own size and adds smaller fallbacks, for example LB and LU accept 320x100, 320x50,
     * 300x50 and 300x100. Custom formats contribute exactly their own w by h, and any format not
     * listed falls back to a single 320x50 BANNER.
     */
    private fun toAdManagerAdSize(
        format: AdFormat2,
        context: Context
    ): List<AdSize> {
        return when(format){
            is AdFormat2.B,
            is AdFormat2.U -> {
                listOf(
                    AdSize.BANNER,
                    AdSize(300, 50)
                )
            }
            is AdFormat2.LB,
            is AdFormat2.LU -> {
                listOf(
                    AdSize.LARGE_BANNER,
                    AdSize.BANNER,
                    AdSize(300, 50),
                    AdSize(300, 100)
                )
            }
            is AdFormat2.RB,
            is AdFormat2.RU -> {
                listOf(
                    AdSize.MEDIUM_RECTANGLE,
                    AdSize.BANNER,
                    AdSize.LARGE_BANNER,
                    AdSize(300, 50),
                    AdSize(300, 100)
                )
            }
            is AdFormat2.LeB,
            is AdFormat2.LeU -> {
                listOf(
                    AdSize.LEADERBOARD,
                    AdSize.BANNER,
                    AdSize(300, 50)
                )
            }
            is AdFormat2.CB -> {
                // CB and CU carry their own width and height, so the served view can only be that
                // one size.
                listOf(AdSize(format.w, format.h))
            }
            is AdFormat2.CU -> {
                listOf(AdSize(format.w, format.h))
            }
            is AdFormat2.AB -> {
                // Adaptive formats pass their width w and type t on to the adaptive size builder.
                toAdManagerAdSizeAdaptiveSizes(context, format.w, format.t)
            }
            is AdFormat2.AU -> {
                toAdManagerAdSizeAdaptiveSizes(context, format.w, format.t)
            }
            else -> {
                listOf(AdSize.BANNER)
            }
        }
    }

    /**
     * Builds sizes for an adaptive banner of width w in dp: t equal to inline selects the inline
     * adaptive size for the current orientation, and any other value, including large_anchored,
     * selects the anchored one. The adaptive size is always first in the list.
     */
    private fun toAdManagerAdSizeAdaptiveSizes(
        context: Context,
        w: Int,
        t: String
    ): List<AdSize> {
        val adSizes = mutableListOf<AdSize>()
        when(t){
            "inline" -> {
                adSizes.add(AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, w))
            }
            else -> {
                adSizes.add(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, w))
            }
        }
        // Fixed fallbacks are added only when they fit: 320x50 and 300x50 for any type, plus
        // 300x250, 320x100 and 300x100 for inline, or 320x100 and 300x100 for large_anchored. For
        // example w = 360 with t = inline yields six sizes, while w = 300 yields only the adaptive
        // size.
        if(w >= 320){
            adSizes.addAll(
                listOf(
                    AdSize.BANNER,
                    AdSize(300, 50),
                )
            )
            when(t){
                "inline" -> {
                    adSizes.addAll(
                        listOf(
                            AdSize.MEDIUM_RECTANGLE,
                            AdSize.LARGE_BANNER,
                            AdSize(300, 100)
                        )
                    )
                }
                "large_anchored" -> {
                    adSizes.addAll(
                        listOf(
                            AdSize.LARGE_BANNER,
                            AdSize(300, 100)
                        )
                    )
                }
            }
        }
        return adSizes
    }

    /**
     * Returns a fixed test ad unit when the global test flag is exactly true or the caller asked
     * for testMode; a null isTestAdEnabled counts as off, and otherwise the given unit is returned
     * unchanged.
     */
    private fun updatedAdUnitId(
        adUnitId: String,
        testMode: Boolean
    ): String {
        return if(CrackleSettings.isTestAdEnabled == true || testMode){
            "/0000000000/Example/Publisher_TestMode"
        } else {
            adUnitId
        }
    }

    override fun canPassKeyValueInReporting(): Int {
        return 2
    }

    override fun canSetFloorPriceProgrammatically(): Boolean {
        return true
    }

    /**
     * Only a CrackleNativeAd, the native add-on form of a full-screen ad, is released here; SDK
     * full-screen ad objects and any other value pass through with no action. The interstitial,
     * rewarded and rewarded-interstitial destroy methods below follow the same pattern.
     */
    override fun destroyAppOpenAd(ad: Any) {
        kotlin.runCatching {
            when(ad){
                is CrackleNativeAd -> {
                    destroyNativeAd(ad)
                }
            }
        }.onFailure { th ->
            th.stackTraceToString().let {
                // getSdkVersion yields the same text as MobileAds.getVersion, so these reports
                // match the strings built elsewhere in the file.
                CrackleAdManager.reportSspException(
                    it,
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Posts the teardown to the main thread, since views may only be changed there, and returns
     * before it runs.
     */
    override fun destroyBannerAd(any: Any) {
        TaskRunner.runOnMainThread {
            kotlin.runCatching {
                // A ViewGroup is walked by destroyAds; any other value is not destroyed and only
                // its class name is reported.
                when (any) {
                    is ViewGroup -> {
                        destroyAds(any, 0)
                    }
                    else -> CrackleAdManager.reportSspException(
                        "destroyBannerAd?any=" + any.javaClass.name,
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            }.onFailure {
                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    override fun destroyInterstitialAd(ad: Any) {
        kotlin.runCatching {
            when(ad){
                is CrackleNativeAd -> {
                    destroyNativeAd(ad)
                }
            }
        }.onFailure { th ->
            th.stackTraceToString().let {
                CrackleAdManager.reportSspException(
                    it,
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Destroys the SDK NativeAd wrapped in ad.ad; any other wrapped object is left alone, and
     * errors from destroy are reported rather than thrown.
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        kotlin.runCatching {
            when(val nativeAd = ad.ad){
                is NativeAd -> {
                    nativeAd.destroy()
                }
            }
        }.onFailure { th ->
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }

    }

    override fun destroyRewardedAd(ad: Any) {
        kotlin.runCatching {
            when(ad){
                is CrackleNativeAd -> {
                    destroyNativeAd(ad)
                }
            }
        }.onFailure { th ->
            th.stackTraceToString().let {
                CrackleAdManager.reportSspException(
                    it,
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    override fun destroyRewardedInterstitialAd(ad: Any) {
        kotlin.runCatching {
            when(ad){
                is CrackleNativeAd -> {
                    destroyNativeAd(ad)
                }
            }
        }.onFailure { th ->
            th.stackTraceToString().let {
                CrackleAdManager.reportSspException(
                    it,
                    "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    override fun getAdapterVersion(): String {
        return "1.2.7.0"
    }

    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat2,
        floorPrice: Double,
        addOnUnitIds: Map<AdFormat2, Pair<String, Double>>,
        bidTimeOut: Long,
        externalWinNotifyEnabled: Boolean,
        collapsible: String,
        crackleInAppListener: AdLoadListener
    ) {}

    /**
     * The name "17" is passed to cacheAd and showFullScreenAd and appears as ssp=s17 in every
     * exception report from this class.
     */
    override fun getName(): String {
        return "17"
    }

    override fun getSdkVersion(): String {
        return MobileAds
            .getVersion()
            .toString()
    }

    /**
     * Runs setup on a background task and returns at once; onInitialized is called from the SDK's
     * initialization-complete callback, not when this method returns. The mute and child-directed
     * steps are wrapped separately and their failures are dropped without a report, so neither can
     * stop MobileAds.initialize. Only a failure of initialize itself is reported, and in that case
     * onInitialized is not called from here.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        initDelay: Int,
        crackleId: String,
        onInitialized: () -> Unit
    ) {
        TaskRunner.runBackgroundTask {
            kotlin.runCatching {
                // Muting is only switched on here: a false or null isVideoMuted leaves both the
                // flag and the SDK's mute state as they were.
                if (CrackleSettings.isVideoMuted == true) {
                    isFullScreenMuted.set(true)
                    MobileAds.setAppMuted(true)
                }
            }
            kotlin.runCatching {
                if(CrackleSettings.isChildUser == true){
                    // The current request configuration is copied and only the child-directed tag
                    // is changed, so settings made elsewhere are kept.
                    val requestConfiguration = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(
                            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                        )
                        .build()
                    MobileAds.setRequestConfiguration(requestConfiguration)
                }
            }
            kotlin.runCatching {
                // The completion lambda ignores the initialization status and calls onInitialized
                // unconditionally once the SDK reports completion.
                MobileAds.initialize(
                    context
                ) {
                    onInitialized()
                }
            }.onFailure {
                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    override fun isAdAttributionEnabled(): Boolean {
        return false
    }

    /**
     * Banner formats (B, LB, RB, LeB, CB, AB) and full-screen formats (I, R, RI, AO) report add-on
     * support; unified, native and any other format report none.
     */
    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat2): Boolean {
        return when(adFormat){
            is AdFormat2.B,
            is AdFormat2.LB,
            is AdFormat2.RB,
            is AdFormat2.LeB,
            is AdFormat2.CB,
            is AdFormat2.AB,
            is AdFormat2.I,
            is AdFormat2.R,
            is AdFormat2.RI,
            is AdFormat2.AO -> {
                true
            }
            else -> {
                false
            }
        }
    }

    override fun isAppOpenSupported(): Boolean {
        return true
    }

    override fun isBannerAdSupported(adFormat: AdFormat2): Boolean {
        return true
    }

    override fun isBidSupported(): Boolean {
        return false
    }

    override fun isCachingSupported(): Boolean {
        return true
    }

    /**
     * Requires an SDK strictly newer than 23.3.0: 22.x, 23.2.x and 23.3.0 return false, while
     * 23.3.1, 23.4.0 and 24.0.0 return true.
     */
    override fun isCompatibleWithPublisher(): Boolean {
        val versionInfo = MobileAds.getVersion()

        if (versionInfo.majorVersion < 23 ||
            (versionInfo.majorVersion == 23 && versionInfo.minorVersion < 3) ||
            (versionInfo.majorVersion == 23 && versionInfo.minorVersion == 3 && versionInfo.microVersion <= 0)
        ) {
            return false
        }

        return true
    }

    override fun isCrackleTestAdSupported(): Boolean {
        return true
    }

    override fun isInitRequired(): Boolean {
        return false
    }

    override fun isInterstitialSupported(): Boolean {
        return true
    }

    override fun isNativeAdSupported(): Boolean {
        return true
    }

    override fun isRewardedInterstitialSupported(): Boolean {
        return true
    }

    override fun isRewardedSupported(): Boolean {
        return true
    }

    /**
     * Starts the primary AppOpenAd load plus one native load per eligible add-on, all competing to
     * fill the same listener. addOnCount starts at one for the primary plus one per add-on entry
     * and goes down by one for each attempt that fails; the failure that brings it to zero while
     * done is still false reports onAdFailedToLoad. The first success to flip done reports
     * onAdLoaded, and later successes still cache their ad without notifying. With two add-ons the
     * count starts at 3: the primary load throws (2), a non-FSN entry is rejected (1), the FSN
     * native load throws (0), and only that last failure reports.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        floorPrice: Double,
        demoAd: Any,
        addOnUnitIds: Map<AdFormat2, Pair<String, Double>>,
        loadingStart: Long,
        localExpireDuration: Long,
        localExtras: Bundle,
        retryCount: Int,
        fsnDisabledTime: Long,
        collapsible: String,
        testMode: Boolean,
        externalWinNotifyEnabled: Boolean
    ) {
        // Only the first success or the timeout sets done; failure paths just read it, so a
        // failure arriving after a success or after the timeout stays silent.
        val done = AtomicBoolean(false)
        // One slot for the primary load and one for every add-on entry, whether or not that entry
        // will turn out to be loadable.
        val addOnCount = AtomicInteger(1+addOnUnitIds.size)
        // With a positive fsnDisabledTime, a delayed task ends the wait: if nothing has succeeded
        // yet it claims done and reports failure, unless every attempt has already failed and the
        // count is 0, which keeps a second failure callback from firing. Zero or a negative value
        // means no timeout.
        if(fsnDisabledTime > 0){
            TaskRunner.runBackgroundTaskWithDelay(
                {
                    if(done.compareAndSet(false, true)){
                        if(addOnCount.get() > 0){
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                },
                fsnDisabledTime
            )
        }
        // The primary load starts on the main thread. Its callback object gets the same done flag
        // and counter, so its outcome takes part in the same contest, together with this adapter,
        // the floor price and the caching parameters.
        TaskRunner.runOnMainThread {
            kotlin.runCatching {
                AppOpenAd.load(
                    context,
                    updatedAdUnitId(adUnitId, testMode),
                    getAdManagerAdRequest(floorPrice, localExtras),
                    AppOpenLoadCallback(
                        addOnCount,
                        done,
                        crackleNewAdListener,
                        this,
                        context,
                        floorPrice,
                        retryCount,
                        collapsible,
                        onRevenueListener
                    )
                )
            }.onFailure {
                // A load call that throws before the callback is registered counts as this
                // attempt's failure.
                if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }

                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        try {
            // The loop runs on the calling thread right after the primary has been posted, so a
            // rejected add-on can use up its slot before the primary load has even started; the
            // primary's own slot keeps the count above zero until it finishes.
            for(addOn in addOnUnitIds){
                val addOnUnitId = addOn.value.first
                val addOnFloorPrice = addOn.value.second
                // For app-open ads only FSN entries with a non-empty unit are loaded, as native
                // ads. Every other entry still uses up its slot, reporting failure if it was the
                // last attempt outstanding, and is logged as a misuse.
                if (addOn.key !is AdFormat2.FSN || addOnUnitId.isEmpty()) {
                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }

                    val msg = "Add on ad format called in APO, adUnitId = $addOnUnitId adFormat = ${addOn.key}"
                    CrackleAdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    continue
                }
                // Each accepted add-on loads on its own background task, so a slow or failing
                // add-on does not delay the others.
                TaskRunner.runBackgroundTask {
                    kotlin.runCatching {
                        AdLoader
                            .Builder(
                                context,
                                updatedAdUnitId(addOnUnitId, testMode)
                            )
                            .forNativeAd { nativeAd: NativeAd ->
                                if(nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                                    // A rejected mediation response counts as this attempt's
                                    // failure: its slot is released, and if it was the last the
                                    // listener hears onAdFailedToLoad; the ad is neither cached
                                    // nor reported as loaded.
                                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                    }
                                    return@forNativeAd
                                }
                                nativeAd.responseInfo?.let { responseInfo ->
                                    CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                }
                                // Full-screen native add-ons carry no size, hence 0 by 0, and are
                                // priced at the add-on's own floor rather than the primary's.
                                val cad = CrackleAd(addOnFloorPrice, 0, 0)
                                // Cached under AO, so showAppOpenAd later receives this
                                // CrackleNativeAd. A non-positive retryCount falls back to 55, and
                                // the last argument is true, as in every add-on cache call in this
                                // file.
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    AdFormat2.AO,
                                    convertToCrackleNativeAd(nativeAd, context),
                                    if (retryCount > 0) retryCount else 55,
                                    collapsible,
                                    cad,
                                    "",
                                    true
                                )
                                // Paid events arrive in micros and are converted to currency
                                // units: 1,250,000 micros becomes 1.25.
                                nativeAd.setOnPaidEventListener { adValue ->
                                    onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                                }
                                // Only the first success notifies, and only while the count is
                                // still positive; the value reported is the eCpm of the CrackleAd
                                // built from the add-on floor.
                                if (done.compareAndSet(false, true) && addOnCount.get() > 0) {
                                    crackleNewAdListener.onAdLoaded(cad.eCpm)
                                }
                            }
                            .withAdListener(
                                AppOpenNativeAdListener(
                                    addOnCount,
                                    done,
                                    crackleNewAdListener,
                                    context,
                                    onInitialized
                                )
                            )
                            .withNativeAdOptions(
                                NativeAdOptions
                                    .Builder()
                                    .setVideoOptions(
                                        VideoOptions
                                            .Builder()
                                            .setStartMuted(isFullScreenMuted.get())
                                            .build()
                                    )
                                    .setAdChoicesPlacement(2)
                                    .build()
                            )
                            .build()
                            .loadAd(getAdManagerAdRequest(addOnFloorPrice, localExtras))
                    }.onFailure {
                        // A builder or loadAd call that throws counts as this add-on's failure,
                        // with the same last-one-reports rule.
                        if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            // Covers only the iteration itself; failures inside the posted tasks are handled by
            // their own runCatching blocks.
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a banner unit that may come back as either an Ad Manager banner view or a native ad
     * rendered into a banner-sized layout, and caches the resulting container as a one-element
     * list. Coordination through done, addOnCount and the optional fsnDisabledTime timeout works
     * as in loadAppOpenAd. Add-ons are FSN native units rendered like the native fallback. Only
     * adFormat[0] picks the collapsible position and the native layout, while every format in the
     * list adds sizes.
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        floorPrice: Double,
        demoAd: Any,
        addOnUnitIds: Map<AdFormat2, Pair<String, Double>>,
        loadingStart: Long,
        localExpireDuration: Long,
        localExtras: Bundle,
        retryCount: Int,
        fsnDisabledTime: Long,
        testMode: Boolean,
        collapsible: String,
        collapsibleW: String,
        isUnutilized: Boolean,
        externalWinNotifyEnabled: Boolean
    ) {
        val done = AtomicBoolean(false)
        val addOnCount = AtomicInteger(1+addOnUnitIds.size)
        if(fsnDisabledTime > 0){
            TaskRunner.runBackgroundTaskWithDelay(
                {
                    if(done.compareAndSet(false, true)){
                        if(addOnCount.get() > 0){
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                },
                fsnDisabledTime
            )
        }
        // All primary banner work, including building the AdLoader, runs on a background task; an
        // empty adFormat list throws at adFormat[0] and is counted as the primary's failure.
        TaskRunner.runBackgroundTask {
            kotlin.runCatching {
                val firstFormat = adFormat[0]
                // Only B, LB and AB pass their collapsible position p into the request's network
                // extras; RB, LeB, CB and the rest are requested without one.
                val adRequest = when(firstFormat){
                    is AdFormat2.B -> {
                        getAdManagerAdRequest(floorPrice, localExtras, firstFormat.p)
                    }
                    is AdFormat2.LB -> {
                        getAdManagerAdRequest(floorPrice, localExtras, firstFormat.p)
                    }
                    is AdFormat2.AB -> {
                        getAdManagerAdRequest(floorPrice, localExtras, firstFormat.p)
                    }
                    else -> {
                        getAdManagerAdRequest(floorPrice, localExtras)
                    }
                }
                // bannerCollapsible is a mutable box seeded from collapsibleW and also handed to
                // BannerAdListener, so the listener sees the tag appended by whichever load
                // callback fired. timeRef is shared in the same way between the timed containers
                // and the listener.
                val bannerCollapsible = Ref.ObjectRef<String>()
                bannerCollapsible.element = collapsibleW
                val timeRef = Ref.LongRef()
                // One loader registers both a native handler and, below, a banner-view handler, so
                // whichever kind the server returns fills the request.
                val adLoaderBuilder = AdLoader
                    .Builder(
                        context,
                        updatedAdUnitId(adUnitId, testMode)
                    )
                    .forNativeAd { nativeAd: NativeAd ->
                        if(nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                            if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            return@forNativeAd
                        }
                        // Each delivered ad appends an underscore and the current time in
                        // milliseconds to the tag, so every cached ad gets a distinct value even
                        // when the seed repeats.
                        bannerCollapsible.element = "${bannerCollapsible.element}_${System.currentTimeMillis()}"
                        // The native fallback starts as a 320x50 dp container with the compact
                        // banner template; the checks below enlarge both for bigger formats.
                        var adContainer: ViewGroup = RelativeLayout(context)
                        val bannerParams = FrameLayout.LayoutParams(dpToPx(context, 320f), dpToPx(context, 50f))
                        bannerParams.gravity = Gravity.CENTER
                        adContainer.layoutParams = bannerParams
                        // The CrackleAd size is kept in step with the chosen layout so the size
                        // reported to the listener matches what is rendered.
                        val cad = CrackleAd(floorPrice, 320, 50)
                        var binder = CrackleNativeAdViewBinder
                            .Builder(R.layout.native_banner_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setOptionsContentViewGroupId(R.id.options_view)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        val bannerFormat = adFormat[0]
                        // LB and large_anchored adaptive banners get a 320x100 container and the
                        // large template with body and star rating, and the reported height
                        // becomes 100.
                        if (bannerFormat is AdFormat2.LB ||
                            (bannerFormat is AdFormat2.AB && bannerFormat.t == "large_anchored")
                        ) {
                            val largeParams = FrameLayout.LayoutParams(dpToPx(context, 320f), dpToPx(context, 100f))
                            largeParams.gravity = Gravity.CENTER
                            adContainer.layoutParams = largeParams
                            cad.height = 100
                            binder = CrackleNativeAdViewBinder
                                .Builder(R.layout.native_large_layout_template)
                                .setHeadlineTextViewId(R.id.headline_txt)
                                .setBodyTextViewId(R.id.body_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                .setOptionsContentViewGroupId(R.id.options_view)
                                .setCallToActionButtonId(R.id.cta)
                                .build()
                        } else if (bannerFormat is AdFormat2.RB ||
                            (bannerFormat is AdFormat2.AB && bannerFormat.t == "inline")
                        ) {
                            // RB and inline adaptive banners get a 300x250 container with media. A
                            // media aspect ratio of at least 1, or no media content at all, picks
                            // the horizontal template; anything narrower, such as 0.5625 for a
                            // portrait video, picks the vertical one.
                            val rectangleParams = FrameLayout.LayoutParams(dpToPx(context, 300f), dpToPx(context, 250f))
                            rectangleParams.gravity = Gravity.CENTER
                            adContainer.layoutParams = rectangleParams
                            cad.width = 300
                            cad.height = 250
                            binder = CrackleNativeAdViewBinder
                                .Builder(
                                    if ((nativeAd.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f)
                                        R.layout.native_rectangle_layout_template
                                    else
                                        R.layout.native_rectangle_vertical_layout_template
                                )
                                .setHeadlineTextViewId(R.id.headline_txt)
                                .setBodyTextViewId(R.id.body_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setMediaContentViewGroupId(R.id.ad_media)
                                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                .setOptionsContentViewGroupId(R.id.options_view)
                                .setCallToActionButtonId(R.id.cta)
                                .build()
                        }
                        // If rendering fails, showNativeAd returns an empty FrameLayout, and that
                        // is what goes into the container.
                        adContainer.removeAllViews()
                        adContainer.addView(showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), binder))
                        nativeAd.responseInfo?.let { responseInfo ->
                            CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                        }
                        // With a positive localExpireDuration the container is wrapped in a
                        // BannerNativeContainer sharing timeRef with the listener; otherwise the
                        // bare container is cached.
                        if (localExpireDuration > 0) {
                            val timedContainer = BannerNativeContainer(context, timeRef, localExpireDuration)
                            timedContainer.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                            timedContainer.addView(adContainer)
                            adContainer = timedContainer
                        }
                        // Cached under the first format with false as the last argument; the
                        // add-on path below passes true.
                        CrackleAdManager.cacheAd(
                            context.applicationContext,
                            getName(),
                            bannerFormat,
                            listOf(adContainer),
                            if (retryCount > 0) retryCount else 55,
                            collapsible,
                            cad,
                            bannerCollapsible.element,
                            false
                        )
                        nativeAd.setOnPaidEventListener { adValue ->
                            onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                        }
                        // Same first-success rule as the other loads; the listener gets the
                        // CrackleAd itself, carrying floor price and size.
                        if (done.compareAndSet(false, true) && addOnCount.get() > 0) {
                            crackleNewAdViewAdListener.onAdLoaded(cad)
                        }
                    }
                // Handles the banner-view outcome of the same loader; the mediation-adapter check
                // mirrors the native handler.
                val adViewListener = OnAdManagerAdViewLoadedListener { adView ->
                    if(adView.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                        if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        return@OnAdManagerAdViewLoadedListener
                    }
                    bannerCollapsible.element = "${bannerCollapsible.element}_${System.currentTimeMillis()}"
                    // The view may arrive already attached; clearing its parent lets it join a new
                    // container. This removes every child of that parent, not only the ad view.
                    if (adView.parent != null) {
                        (adView.parent as? ViewGroup)?.removeAllViews()
                    }
                    // The reported size comes from the served AdSize, falling back to 320 wide and
                    // 250 high when the size is missing.
                    val cad = CrackleAd(
                        floorPrice,
                        adView.adSize?.width ?: 320,
                        adView.adSize?.height ?: 250
                    )
                    adView.responseInfo?.let { responseInfo ->
                        CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                    }
                    val adContainer: ViewGroup
                    // A timed BannerViewContainer is used only when an expiry is set; otherwise
                    // the ad view itself is cached.
                    if (localExpireDuration > 0) {
                        adContainer = BannerViewContainer(context, timeRef, localExpireDuration)
                        adContainer.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                        adContainer.addView(adView)
                    } else {
                        adContainer = adView
                    }
                    CrackleAdManager.cacheAd(
                        context.applicationContext,
                        getName(),
                        adFormat[0],
                        listOf(adContainer),
                        if (retryCount > 0) retryCount else 55,
                        collapsible,
                        cad,
                        bannerCollapsible.element,
                        false
                    )
                    adView.setOnPaidEventListener { adValue ->
                        onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                    }
                    if (done.compareAndSet(false, true) && addOnCount.get() > 0) {
                        crackleNewAdViewAdListener.onAdLoaded(cad)
                    }
                }
                // Sizes from every requested format are concatenated in order, so a list with B
                // and RB contains BANNER and 300x50 twice.
                val adSize = mutableListOf<AdSize>()
                adFormat.forEach{ format ->
                    adSize.addAll(toAdManagerAdSize(format, context))
                }
                // Both handlers share this one request, built from adFormat[0], and native
                // fallbacks request muted video whatever isFullScreenMuted holds.
                adLoaderBuilder
                    .forAdManagerAdView(adViewListener, *adSize.toTypedArray())
                    .withAdListener(
                        BannerAdListener(
                            addOnCount,
                            done,
                            crackleNewAdViewAdListener,
                            context,
                            bannerCollapsible,
                            onInitialized,
                            localExpireDuration,
                            timeRef
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions
                            .Builder()
                            .setVideoOptions(
                                VideoOptions
                                    .Builder()
                                    .setStartMuted(true)
                                    .build()
                            )
                            .build()
                    )
                    .build()
                    .loadAd(adRequest)
            }.onFailure {
                // A failure anywhere in building or starting the primary load uses up the
                // primary's slot.
                if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        try {
            for(addOn in addOnUnitIds){
                val addOnUnitId = addOn.value.first
                val addOnFloorPrice = addOn.value.second
                // Banner add-ons accept only FSN entries with a non-empty unit; any other entry is
                // counted as failed and logged.
                if (addOn.key !is AdFormat2.FSN || addOnUnitId.isEmpty()) {
                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }

                    val msg = "Add on ad format called in BAN, adUnitId = $addOnUnitId adFormat = ${addOn.key}"
                    CrackleAdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    continue
                }
                TaskRunner.runBackgroundTask {
                    kotlin.runCatching {
                        // Each add-on gets its own collapsible box and timeRef, seeded from the
                        // same collapsibleW, so its tag and timing are independent of the
                        // primary's.
                        val addOnCollapsible = Ref.ObjectRef<String>()
                        addOnCollapsible.element = collapsibleW
                        val timeRef = Ref.LongRef()
                        AdLoader
                            .Builder(
                                context,
                                updatedAdUnitId(addOnUnitId, testMode)
                            )
                            .forNativeAd { nativeAd: NativeAd ->
                                if(nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                    }
                                    return@forNativeAd
                                }
                                // The add-on tag gets its own time suffix, separate from the
                                // primary's tag.
                                addOnCollapsible.element = "${addOnCollapsible.element}_${System.currentTimeMillis()}"
                                var adContainer: ViewGroup = RelativeLayout(context)
                                val bannerParams = FrameLayout.LayoutParams(dpToPx(context, 320f), dpToPx(context, 50f))
                                bannerParams.gravity = Gravity.CENTER
                                adContainer.layoutParams = bannerParams
                                val cad = CrackleAd(addOnFloorPrice, 320, 50)
                                var binder = CrackleNativeAdViewBinder
                                    .Builder(R.layout.native_banner_layout_template)
                                    .setHeadlineTextViewId(R.id.headline_txt)
                                    .setAdvertiserTextViewId(R.id.secondary_txt)
                                    .setIconImageViewId(R.id.ad_icon)
                                    .setOptionsContentViewGroupId(R.id.options_view)
                                    .setCallToActionButtonId(R.id.cta)
                                    .build()
                                // The layout follows the primary's first format, not the add-on's
                                // key, so an FSN add-on is rendered at the banner's size.
                                val bannerFormat = adFormat[0]
                                if (bannerFormat is AdFormat2.LB ||
                                    (bannerFormat is AdFormat2.AB && bannerFormat.t == "large_anchored")
                                ) {
                                    val largeParams = FrameLayout.LayoutParams(dpToPx(context, 320f), dpToPx(context, 100f))
                                    largeParams.gravity = Gravity.CENTER
                                    adContainer.layoutParams = largeParams
                                    cad.height = 100
                                    binder = CrackleNativeAdViewBinder
                                        .Builder(R.layout.native_large_layout_template)
                                        .setHeadlineTextViewId(R.id.headline_txt)
                                        .setBodyTextViewId(R.id.body_txt)
                                        .setAdvertiserTextViewId(R.id.secondary_txt)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                        .setOptionsContentViewGroupId(R.id.options_view)
                                        .setCallToActionButtonId(R.id.cta)
                                        .build()
                                } else if (bannerFormat is AdFormat2.RB ||
                                    (bannerFormat is AdFormat2.AB && bannerFormat.t == "inline")
                                ) {
                                    val rectangleParams = FrameLayout.LayoutParams(dpToPx(context, 300f), dpToPx(context, 250f))
                                    rectangleParams.gravity = Gravity.CENTER
                                    adContainer.layoutParams = rectangleParams
                                    cad.width = 300
                                    cad.height = 250
                                    binder = CrackleNativeAdViewBinder
                                        .Builder(
                                            if ((nativeAd.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f)
                                                R.layout.native_rectangle_layout_template
                                            else
                                                R.layout.native_rectangle_vertical_layout_template
                                        )
                                        .setHeadlineTextViewId(R.id.headline_txt)
                                        .setBodyTextViewId(R.id.body_txt)
                                        .setAdvertiserTextViewId(R.id.secondary_txt)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setMediaContentViewGroupId(R.id.ad_media)
                                        .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                        .setOptionsContentViewGroupId(R.id.options_view)
                                        .setCallToActionButtonId(R.id.cta)
                                        .build()
                                }
                                adContainer.removeAllViews()
                                adContainer.addView(showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), binder))
                                nativeAd.responseInfo?.let { responseInfo ->
                                    CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                }
                                if (localExpireDuration > 0) {
                                    // The timed wrapper here is AddOnBannerContainer, paired with
                                    // AddOnBannerAdListener, which receives the same timeRef.
                                    val timedContainer = AddOnBannerContainer(context, timeRef, localExpireDuration)
                                    timedContainer.layoutParams = FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER
                                    )
                                    timedContainer.addView(adContainer)
                                    adContainer = timedContainer
                                }
                                // Unlike the primary's native fallback, this cache call passes
                                // true as the last argument.
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    bannerFormat,
                                    listOf(adContainer),
                                    if (retryCount > 0) retryCount else 55,
                                    collapsible,
                                    cad,
                                    addOnCollapsible.element,
                                    true
                                )
                                nativeAd.setOnPaidEventListener { adValue ->
                                    onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                                }
                                // An add-on that wins reports its own CrackleAd, priced at the
                                // add-on floor.
                                if (done.compareAndSet(false, true) && addOnCount.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(cad)
                                }
                            }
                            .withAdListener(
                                AddOnBannerAdListener(
                                    addOnCount,
                                    done,
                                    crackleNewAdViewAdListener,
                                    context,
                                    addOnCollapsible,
                                    onInitialized,
                                    localExpireDuration,
                                    timeRef
                                )
                            )
                            .withNativeAdOptions(
                                NativeAdOptions
                                    .Builder()
                                    .setVideoOptions(
                                        VideoOptions
                                            .Builder()
                                            .setStartMuted(true)
                                            .build()
                                    )
                                    .build()
                            )
                            .build()
                            .loadAd(getAdManagerAdRequest(addOnFloorPrice, localExtras))
                    }.onFailure {
                        // A thrown error while building or starting this add-on releases its slot.
                        if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Follows loadAppOpenAd: an AdManagerInterstitialAd as primary on the main thread, and FSN
     * add-ons loaded as native ads cached under format I, which showInterstitialAd later renders
     * full-screen.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        floorPrice: Double,
        demoAd: Any,
        addOnUnitIds: Map<AdFormat2, Pair<String, Double>>,
        loadingStart: Long,
        localExpireDuration: Long,
        localExtras: Bundle,
        retryCount: Int,
        fsnDisabledTime: Long,
        collapsible: String,
        testMode: Boolean,
        externalWinNotifyEnabled: Boolean
    ) {
        val done = AtomicBoolean(false)
        val addOnCount = AtomicInteger(1+addOnUnitIds.size)
        // Optional timeout, same rule as in loadAppOpenAd.
        if(fsnDisabledTime > 0){
            TaskRunner.runBackgroundTaskWithDelay(
                {
                    if(done.compareAndSet(false, true)){
                        if(addOnCount.get() > 0){
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                },
                fsnDisabledTime
            )
        }
        TaskRunner.runOnMainThread {
            kotlin.runCatching {
                // The primary callback receives the shared flag and counter, the context and this
                // adapter, together with the floor and caching parameters.
                AdManagerInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, testMode),
                    getAdManagerAdRequest(floorPrice, localExtras),
                    InterstitialLoadCallback(
                        addOnCount,
                        done,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        retryCount,
                        collapsible,
                        onRevenueListener
                    )
                )
            }.onFailure {
                if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }

                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        try {
            for(addOn in addOnUnitIds){
                val addOnUnitId = addOn.value.first
                val addOnFloorPrice = addOn.value.second
                // Only FSN entries with a non-empty unit are loaded; everything else uses up its
                // slot and is logged.
                if (addOn.key !is AdFormat2.FSN || addOnUnitId.isEmpty()) {
                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }

                    val msg = "Add on ad format called in INT, adUnitId = $addOnUnitId adFormat = ${addOn.key}"
                    CrackleAdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    continue
                }
                TaskRunner.runBackgroundTask {
                    kotlin.runCatching {
                        // Full-screen native add-ons honour the shared mute flag and set AdChoices
                        // placement to 2, as in the app-open and rewarded paths.
                        AdLoader
                            .Builder(
                                context,
                                updatedAdUnitId(addOnUnitId, testMode)
                            )
                            .forNativeAd { nativeAd: NativeAd ->
                                if(nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                    }
                                    return@forNativeAd
                                }
                                nativeAd.responseInfo?.let { responseInfo ->
                                    CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                }
                                val cad = CrackleAd(addOnFloorPrice, 0, 0)
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    AdFormat2.I,
                                    convertToCrackleNativeAd(nativeAd, context),
                                    if (retryCount > 0) retryCount else 55,
                                    collapsible,
                                    cad,
                                    "",
                                    true
                                )
                                nativeAd.setOnPaidEventListener { adValue ->
                                    onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                                }
                                // Reports the add-on's eCpm on the first success only.
                                if (done.compareAndSet(false, true) && addOnCount.get() > 0) {
                                    crackleNewAdListener.onAdLoaded(cad.eCpm)
                                }
                            }
                            .withAdListener(
                                InterstitialNativeAdListener(
                                    addOnCount,
                                    done,
                                    crackleNewAdListener,
                                    context,
                                    onInitialized
                                )
                            )
                            .withNativeAdOptions(
                                NativeAdOptions
                                    .Builder()
                                    .setVideoOptions(
                                        VideoOptions
                                            .Builder()
                                            .setStartMuted(isFullScreenMuted.get())
                                            .build()
                                    )
                                    .setAdChoicesPlacement(2)
                                    .build()
                            )
                            .build()
                            .loadAd(getAdManagerAdRequest(addOnFloorPrice, localExtras))
                    }.onFailure {
                        if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a single native unit with no add-ons, so addOnCount starts at 1 and that one attempt
     * decides the outcome. bannerTimeout plays the part fsnDisabledTime plays in the other loads.
     * The ad is cached as format N, and a non-positive capping falls back to 50+5, that is 55.
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        floorPrice: Double,
        demoAd: Any,
        loadingStart: Long,
        localExpireDuration: Long,
        localExtras: Bundle,
        capping: Int,
        bannerTimeout: Long,
        collapsibleW: String,
        collapsible: String,
        testMode: Boolean,
        externalWinNotifyEnabled: Boolean
    ) {
        val done = AtomicBoolean(false)
        val addOnCount = AtomicInteger(1)
        // With a positive bannerTimeout, a delayed task claims done and reports failure if nothing
        // has loaded yet.
        if(bannerTimeout > 0){
            TaskRunner.runBackgroundTaskWithDelay(
                {
                    if(done.compareAndSet(false, true)){
                        if(addOnCount.get() > 0){
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                },
                bannerTimeout
            )
        }
        TaskRunner.runBackgroundTask {
            kotlin.runCatching {
                // The tag box is seeded from collapsible and shared with NativeAdListener; the
                // cache call below passes collapsibleW as its sixth argument and this tagged value
                // as its eighth.
                val nativeCollapsible = Ref.ObjectRef<String>()
                nativeCollapsible.element = collapsible
                AdLoader
                    .Builder(
                        context,
                        updatedAdUnitId(adUnitId, testMode)
                    )
                    .forNativeAd { ad: NativeAd ->
                        if(ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                            // With a single slot, a rejected mediation response fails the whole
                            // load at once unless it has already succeeded or timed out.
                            if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }

                            return@forNativeAd
                        }
                        nativeCollapsible.element = "${nativeCollapsible.element}_${System.currentTimeMillis()}"
                        ad.responseInfo?.let { responseInfo ->
                            CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                        }
                        // Native ads report size 0 by 0 at the unit's floor price.
                        val cad = CrackleAd(floorPrice, 0, 0)
                        CrackleAdManager.cacheAd(
                            context.applicationContext,
                            getName(),
                            AdFormat2.N,
                            convertToCrackleNativeAd(ad, context),
                            if (capping > 0) capping else 50+5,
                            collapsibleW,
                            cad,
                            nativeCollapsible.element,
                            false
                        )
                        ad.setOnPaidEventListener { adValue ->
                            onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                        }
                        // The nested checks amount to the combined condition used elsewhere: the
                        // first success notifies, and only while the count is positive.
                        if (done.compareAndSet(false, true)){
                            if(addOnCount.get() > 0){
                                crackleNewAdViewAdListener.onAdLoaded(cad)
                            }
                        }
                    }
                    .withAdListener(
                        NativeAdListener(
                            addOnCount, done,
                            crackleNewAdViewAdListener, context, nativeCollapsible,
                            onInitialized
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions
                            .Builder()
                            .setVideoOptions(
                                VideoOptions
                                    .Builder()
                                    .setStartMuted(true)
                                    .build()
                            )
                        .build()
                    )
                    .build()
                    .loadAd(getAdManagerAdRequest(floorPrice, localExtras))
            }.onFailure {
                // A failure to build or start the loader fails the load directly, since the count
                // starts at 1.
                if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }

                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Loads a RewardedAd as primary, with add-ons that may be interstitials (I), native
     * full-screen units (FSN) or rewarded interstitials (RI), all sharing one counter. Any other
     * key, or an empty unit, is counted as failed and logged. showRewardedAd dispatches on all
     * four resulting types.
     */
    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        floorPrice: Double,
        demoAd: Any,
        addOnUnitIds: Map<AdFormat2, Pair<String, Double>>,
        loadingStart: Long,
        localExpireDuration: Long,
        localExtras: Bundle,
        retryCount: Int,
        fsnDisabledTime: Long,
        collapsible: String,
        testMode: Boolean,
        externalWinNotifyEnabled: Boolean
    ) {
        val done = AtomicBoolean(false)
        // Each add-on entry gets a slot up front, including those the loop will reject.
        val addOnCount = AtomicInteger(1+addOnUnitIds.size)
        if(fsnDisabledTime > 0){
            TaskRunner.runBackgroundTaskWithDelay(
                {
                    if(done.compareAndSet(false, true)){
                        if(addOnCount.get() > 0){
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                },
                fsnDisabledTime
            )
        }
        TaskRunner.runOnMainThread {
            kotlin.runCatching {
                // The primary RewardedAd load starts on the main thread with the shared flag and
                // counter.
                RewardedAd.load(
                    context,
                    updatedAdUnitId(adUnitId, testMode),
                    getAdManagerAdRequest(floorPrice, localExtras),
                    RewardedLoadCallback(
                        addOnCount,
                        done,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        retryCount,
                        collapsible,
                        onRevenueListener
                    )
                )
            }.onFailure {
                if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }

                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        try {
            for(addOn in addOnUnitIds){
                val addOnUnitId = addOn.value.first
                val addOnFloorPrice = addOn.value.second
                // An interstitial add-on loads with its own floor through
                // RewardedAddOnInterstitialLoadCallback; showRewardedAd gives such an ad a
                // full-screen callback that also receives the reward listener.
                if (addOn.key is AdFormat2.I && addOnUnitId.isNotEmpty()) {
                    TaskRunner.runOnMainThread {
                        kotlin.runCatching {
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnUnitId, testMode),
                                getAdManagerAdRequest(addOnFloorPrice, localExtras),
                                RewardedAddOnInterstitialLoadCallback(
                                    addOnCount,
                                    done,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    addOnFloorPrice,
                                    retryCount,
                                    collapsible,
                                    onRevenueListener
                                )
                            )
                        }.onFailure {
                            if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            CrackleAdManager.reportSspException(
                                it.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    // continue skips the rejection code at the bottom of the loop, which runs only
                    // when no branch matched.
                    continue
                }
                // FSN add-ons load as native ads on a background task, as in the other full-screen
                // loads.
                if (addOn.key is AdFormat2.FSN && addOnUnitId.isNotEmpty()) {
                    TaskRunner.runBackgroundTask {
                        kotlin.runCatching {
                            AdLoader
                                .Builder(
                                    context,
                                    updatedAdUnitId(addOnUnitId, testMode)
                                )
                                .forNativeAd { nativeAd: NativeAd ->
                                    if(nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                                        if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                        return@forNativeAd
                                    }
                                    nativeAd.responseInfo?.let { responseInfo ->
                                        CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                    }
                                    val cad = CrackleAd(addOnFloorPrice, 0, 0)
                                    // Cached under R so showRewardedAd later sees a
                                    // CrackleNativeAd and passes the reward listener to
                                    // showFullScreenAd.
                                    CrackleAdManager.cacheAd(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat2.R,
                                        convertToCrackleNativeAd(nativeAd, context),
                                        if (retryCount > 0) retryCount else 55,
                                        collapsible,
                                        cad,
                                        "",
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener { adValue ->
                                        onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                                    }
                                    if (done.compareAndSet(false, true) && addOnCount.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(cad.eCpm)
                                    }
                                }
                                .withAdListener(
                                    RewardedNativeAdListener(
                                        addOnCount,
                                        done,
                                        crackleNewAdListener,
                                        context,
                                        onInitialized
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions
                                        .Builder()
                                        .setVideoOptions(
                                            VideoOptions
                                                .Builder()
                                                .setStartMuted(isFullScreenMuted.get())
                                                .build()
                                        )
                                        .setAdChoicesPlacement(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(addOnFloorPrice, localExtras))
                        }.onFailure {
                            if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            CrackleAdManager.reportSspException(
                                it.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // A rewarded-interstitial add-on loads on the main thread with its own floor
                // through RewardedAddOnRewardedInterstitialLoadCallback.
                if (addOn.key is AdFormat2.RI && addOnUnitId.isNotEmpty()) {
                    TaskRunner.runOnMainThread {
                        kotlin.runCatching {
                            RewardedInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnUnitId, testMode),
                                getAdManagerAdRequest(addOnFloorPrice, localExtras),
                                RewardedAddOnRewardedInterstitialLoadCallback(
                                    addOnCount,
                                    done,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    addOnFloorPrice,
                                    retryCount,
                                    collapsible,
                                    onRevenueListener
                                )
                            )
                        }.onFailure {
                            if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            CrackleAdManager.reportSspException(
                                it.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // Reached only for keys other than I, FSN and RI, or for an empty unit.
                if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }

                val msg = "Add on ad format called in RWD, adUnitId = $addOnUnitId adFormat = ${addOn.key}"
                CrackleAdManager.reportSspException(
                    msg,
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a RewardedInterstitialAd as primary, with interstitial (I) or FSN native add-ons;
     * other entries are counted as failed and logged. Coordination is the same done and addOnCount
     * contest as in loadAppOpenAd.
     */
    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        floorPrice: Double,
        demoAd: Any,
        addOnUnitIds: Map<AdFormat2, Pair<String, Double>>,
        loadingStart: Long,
        localExpireDuration: Long,
        localExtras: Bundle,
        retryCount: Int,
        fsnDisabledTime: Long,
        collapsible: String,
        testMode: Boolean,
        externalWinNotifyEnabled: Boolean
    ) {
        val done = AtomicBoolean(false)
        // Slots cover the primary and every add-on entry.
        val addOnCount = AtomicInteger(1+addOnUnitIds.size)
        if(fsnDisabledTime > 0){
            TaskRunner.runBackgroundTaskWithDelay(
                {
                    if(done.compareAndSet(false, true)){
                        if(addOnCount.get() > 0){
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                },
                fsnDisabledTime
            )
        }
        TaskRunner.runOnMainThread {
            kotlin.runCatching {
                // The primary loads on the main thread with the shared flag and counter.
                RewardedInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, testMode),
                    getAdManagerAdRequest(floorPrice, localExtras),
                    RewardedInterstitialLoadCallback(
                        addOnCount,
                        done,
                        crackleNewAdListener,
                        context,
                        this,
                        floorPrice,
                        retryCount,
                        collapsible,
                        onRevenueListener
                    )
                )
            }.onFailure {
                if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }

                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        try {
            for(addOn in addOnUnitIds){
                val addOnUnitId = addOn.value.first
                val addOnFloorPrice = addOn.value.second
                // Interstitial add-ons are handled first and continue past the FSN check below.
                if (addOn.key is AdFormat2.I && addOnUnitId.isNotEmpty()) {
                    TaskRunner.runOnMainThread {
                        kotlin.runCatching {
                            // Uses RewardedInterstitialAddOnInterstitialLoadCallback;
                            // showRewardedInterstitialAd gives the resulting interstitial a
                            // callback that receives the reward listener.
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnUnitId, testMode),
                                getAdManagerAdRequest(addOnFloorPrice, localExtras),
                                RewardedInterstitialAddOnInterstitialLoadCallback(
                                    addOnCount,
                                    done,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    addOnFloorPrice,
                                    retryCount,
                                    collapsible,
                                    onRevenueListener
                                )
                            )
                        }.onFailure {
                            if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                            CrackleAdManager.reportSspException(
                                it.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // After the interstitial branch, anything that is not a non-empty FSN unit is
                // rejected.
                if (addOn.key !is AdFormat2.FSN || addOnUnitId.isEmpty()) {
                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }

                    val msg = "Add on ad format called in RWI, adUnitId = $addOnUnitId adFormat = ${addOn.key}"
                    CrackleAdManager.reportSspException(
                        msg,
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    continue
                }
                TaskRunner.runBackgroundTask {
                    kotlin.runCatching {
                        // FSN add-ons load as native ads honouring the shared mute flag.
                        AdLoader
                            .Builder(
                                context,
                                updatedAdUnitId(addOnUnitId, testMode)
                            )
                            .forNativeAd { nativeAd: NativeAd ->
                                if(nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                    }
                                    return@forNativeAd
                                }
                                nativeAd.responseInfo?.let { responseInfo ->
                                    CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                }
                                val cad = CrackleAd(addOnFloorPrice, 0, 0)
                                // Cached under RI so showRewardedInterstitialAd sees a
                                // CrackleNativeAd.
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    AdFormat2.RI,
                                    convertToCrackleNativeAd(nativeAd, context),
                                    if (retryCount > 0) retryCount else 55,
                                    collapsible,
                                    cad,
                                    "",
                                    true
                                )
                                nativeAd.setOnPaidEventListener { adValue ->
                                    onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                                }
                                if (done.compareAndSet(false, true) && addOnCount.get() > 0) {
                                    crackleNewAdListener.onAdLoaded(cad.eCpm)
                                }
                            }
                            .withAdListener(
                                RewardedInterstitialNativeAdListener(
                                    addOnCount,
                                    done,
                                    crackleNewAdListener,
                                    context,
                                    onInitialized
                                )
                            )
                            .withNativeAdOptions(
                                NativeAdOptions
                                    .Builder()
                                    .setVideoOptions(
                                        VideoOptions
                                            .Builder()
                                            .setStartMuted(isFullScreenMuted.get())
                                            .build()
                                    )
                                    .setAdChoicesPlacement(2)
                                    .build()
                            )
                            .build()
                            .loadAd(getAdManagerAdRequest(addOnFloorPrice, localExtras))
                    }.onFailure {
                        if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads one unit that may return either a native ad or an Ad Manager banner view. A native
     * response is cached as a CrackleNativeAd and a banner view as a one-element container list,
     * both under adFormat[0]. addOnCount starts at 1 and only this single loader takes part, with
     * fsnDisabledTime giving the optional timeout.
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        floorPrice: Double,
        demoAd: Any,
        addOnUnitIds: Map<AdFormat2, Pair<String, Double>>,
        loadingStart: Long,
        localExpireDuration: Long,
        localExtras: Bundle,
        retryCount: Int,
        fsnDisabledTime: Long,
        testMode: Boolean,
        collapsible: String,
        collapsibleW: String,
        collapsibleFSN: String,
        isUnutilized: Boolean,
        externalWinNotifyEnabled: Boolean
    ) {
        val done = AtomicBoolean(false)
        // One slot: the single loader decides success or failure.
        val addOnCount = AtomicInteger(1)
        if(fsnDisabledTime > 0){
            TaskRunner.runBackgroundTaskWithDelay(
                {
                    if(done.compareAndSet(false, true)){
                        if(addOnCount.get() > 0){
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                },
                fsnDisabledTime
            )
        }
        TaskRunner.runBackgroundTask {
            kotlin.runCatching {
                // Only U, LU and AU pass a collapsible position; each cast repeats the type its
                // branch has just matched.
                val adRequest = when(adFormat[0]){
                    is AdFormat2.U -> {
                        getAdManagerAdRequest(floorPrice, localExtras, (adFormat[0] as AdFormat2.U).p)
                    }
                    is AdFormat2.LU -> {
                        getAdManagerAdRequest(floorPrice, localExtras, (adFormat[0] as AdFormat2.LU).p)
                    }
                    is AdFormat2.AU -> {
                        getAdManagerAdRequest(floorPrice, localExtras, (adFormat[0] as AdFormat2.AU).p)
                    }
                    else -> {
                        getAdManagerAdRequest(floorPrice, localExtras)
                    }
                }
                // The tag is seeded from collapsibleFSN and shared with UnifiedAdListener; both
                // handlers append a time suffix to it.
                val unifiedCollapsible = Ref.ObjectRef<String>()
                unifiedCollapsible.element = collapsibleFSN
                val timeRef = Ref.LongRef()
                AdLoader
                    .Builder(
                        context,
                        updatedAdUnitId(adUnitId, testMode)
                    )
                    .forNativeAd { ad: NativeAd ->
                        if(ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                            if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }

                            return@forNativeAd
                        }
                        unifiedCollapsible.element = "${unifiedCollapsible.element}_${System.currentTimeMillis()}"
                        ad.responseInfo?.let { responseInfo ->
                            CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                        }
                        // Native responses get size 0 by 0; this cache call passes false as the
                        // last argument while the banner-view path below passes true.
                        val cad = CrackleAd(floorPrice, 0, 0)
                        CrackleAdManager.cacheAd(
                            context.applicationContext,
                            getName(),
                            adFormat[0],
                            convertToCrackleNativeAd(ad, context),
                            if (retryCount > 0) retryCount else 50+5,
                            collapsible,
                            cad,
                            unifiedCollapsible.element,
                            false
                        )
                        ad.setOnPaidEventListener { adValue ->
                            onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                        }
                        if (done.compareAndSet(false, true)){
                            if(addOnCount.get() > 0){
                                crackleNewAdViewAdListener.onAdLoaded(cad)
                            }
                        }
                    }
                    .let { adLoaderBuilder ->
                        val adSize = mutableListOf<AdSize>()
                        // Sizes are gathered from every format in the list, as in loadBannerAd,
                        // and the banner-view handler is attached inside let, whose result is the
                        // builder returned by forAdManagerAdView, so the chain continues.
                        adFormat.forEach{ format ->
                            adSize.addAll(toAdManagerAdSize(format, context))
                        }
                        adLoaderBuilder.forAdManagerAdView(
                            OnAdManagerAdViewLoadedListener { adView ->
                                if(adView.responseInfo?.mediationAdapterClassName == GMA_ADAPTER){
                                    if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                    }
                                    return@OnAdManagerAdViewLoadedListener
                                }
                                unifiedCollapsible.element = "${unifiedCollapsible.element}_${System.currentTimeMillis()}"
                                adView.responseInfo?.let { responseInfo ->
                                    CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                }
                                // An already attached view has every child of its parent removed
                                // before reuse.
                                if (adView.parent != null) {
                                    (adView.parent as? ViewGroup)?.removeAllViews()
                                }
                                // Falls back to 320 by 250 when the served view has no AdSize.
                                val cad = CrackleAd(
                                    floorPrice,
                                    adView.adSize?.width ?: 320,
                                    adView.adSize?.height ?: 250
                                )
                                val adContainer: ViewGroup
                                // A UnifiedViewContainer sharing timeRef wraps the view only when
                                // an expiry is set.
                                if (localExpireDuration > 0) {
                                    adContainer = UnifiedViewContainer(context, timeRef, localExpireDuration)
                                    adContainer.layoutParams = FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER
                                    )
                                    adContainer.addView(adView)
                                } else {
                                    adContainer = adView
                                }
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    adFormat[0],
                                    listOf(adContainer),
                                    if (retryCount > 0) retryCount else 55,
                                    collapsible,
                                    cad,
                                    unifiedCollapsible.element,
                                    true
                                )
                                adView.setOnPaidEventListener { adValue ->
                                    onRevenueListener(adValue.valueMicros.toDouble() / 1000000)
                                }
                                if (done.compareAndSet(false, true) && addOnCount.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(cad)
                                }
                            },
                            *adSize.toTypedArray()
                        )
                    }
                    .withAdListener(
                        UnifiedAdListener(
                            addOnCount,
                            done,
                            crackleNewAdViewAdListener,
                            context,
                            unifiedCollapsible,
                            onInitialized,
                            localExpireDuration,
                            timeRef
                        )
                    )
                    .withNativeAdOptions(
                        NativeAdOptions
                            .Builder()
                            .setVideoOptions(
                                VideoOptions
                                    .Builder()
                                    .setStartMuted(true)
                                    .build()
                            )
                        .build()
                    )
                    .build()
                    .loadAd(adRequest)
            }.onFailure {
                // A failure to build or start the loader fails the load unless a timeout has
                // already claimed it.
                if (addOnCount.decrementAndGet() == 0 && !done.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }

                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Passes the WebView straight to the SDK; unlike most methods here the call is not wrapped, so
     * an exception reaches the caller.
     */
    override fun registerWebView(
        webView: WebView
    ) {
        MobileAds.registerWebView(webView)
    }

    /**
     * Any volume other than exactly 1.0, including 0.5 or 0.99, marks later full-screen native
     * loads as muted, because the test is inequality with 1.0. The SDK receives the volume as a
     * Float, and failures are dropped without a report.
     */
    override fun setAppVolume(context: Context, volume: Double) {
        kotlin.runCatching {
            isFullScreenMuted.set(volume != 1.0)
            MobileAds.setAppVolume(volume.toFloat())
        }
    }

    /**
     * Shows whatever loadAppOpenAd cached: an SDK AppOpenAd through its own show with
     * AppOpenFullScreenCallback, or a native add-on rendered into the full-screen template and
     * passed to CrackleAdManager.showFullScreenAd with retryCount as the duration. Everything runs
     * on the UI thread. Each supported branch returns from the lambda, so onAdFailedToShow is
     * reached only for an unknown type or a thrown exception.
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        retryCount: Int
    ) {
        activity.runOnUiThread {
            kotlin.runCatching {
                when(ad){
                    is AppOpenAd -> {
                        // The full-screen callback is set before show so no content event is
                        // missed.
                        ad
                            .fullScreenContentCallback =
                            AppOpenFullScreenCallback(
                                crackleNewAdListener, this, onInitialized
                            )
                        ad.show(activity)
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        // The native view is built from the application context while the activity
                        // itself is passed to showFullScreenAd for display.
                        val adView = showNativeAd(
                            activity.applicationContext,
                            ad,
                            CrackleNativeAdViewBinder
                                .Builder(R.layout.fsn_layout_template)
                                .setHeadlineTextViewId(R.id.headline_txt)
                                .setBodyTextViewId(R.id.body_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setMediaContentViewGroupId(R.id.ad_media)
                                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                .setCallToActionButtonId(R.id.cta)
                                .build()
                        )
                        // The CrackleNativeAd is passed as futureTask alongside its rendered view.
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            adView,
                            crackleAdListener = crackleAdListener,
                            crackleNewAdListener = crackleNewAdListener,
                            duration = retryCount,
                            futureTask = ad
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException(
                            "adAppOpen=$ad",
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }.onFailure {
                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned: an unsupported ad type or an exception.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Same dispatch as showAppOpenAd, with AdManagerInterstitialAd as the SDK type and
     * InterstitialFullScreenCallback as its content callback.
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        retryCount: Int
    ) {
        activity.runOnUiThread {
            kotlin.runCatching {
                when(ad){
                    is AdManagerInterstitialAd -> {
                        ad
                            .fullScreenContentCallback =
                            InterstitialFullScreenCallback(
                                crackleNewAdListener,
                                this, onInitialized
                            )
                        ad.show(activity)
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val adView = showNativeAd(
                            activity.applicationContext,
                            ad,
                            CrackleNativeAdViewBinder
                                .Builder(R.layout.fsn_layout_template)
                                .setHeadlineTextViewId(R.id.headline_txt)
                                .setBodyTextViewId(R.id.body_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setMediaContentViewGroupId(R.id.ad_media)
                                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                .setCallToActionButtonId(R.id.cta)
                                .build()
                        )
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            adView,
                            crackleAdListener = crackleAdListener,
                            crackleNewAdListener = crackleNewAdListener,
                            duration = retryCount,
                            futureTask = ad
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException(
                            "adInterstitial=$ad",
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }.onFailure {
                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Wraps caller-supplied views in a NativeAdView so the SDK attributes clicks and impressions.
     * With mainView, clickableViews is read by position and needs at least five entries in the
     * order icon, headline, advertiser, body, call to action; fewer throw, which is reported and
     * yields an empty FrameLayout. Without mainView, each view's Int tag chooses its role, and the
     * media view is moved into the NativeAdView, which then takes its old place in the hierarchy.
     * An ad that does not wrap a NativeAd, or any failure, gives an empty FrameLayout.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        mainView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        kotlin.runCatching {
            when(val nativeAd = ad.ad){
                is NativeAd -> {
                    // Built from the container's context so the wrapper matches the host
                    // hierarchy.
                    val adView = NativeAdView(container.context)
                    if(mainView != null){
                        adView.addView(mainView)
                        adView.iconView = clickableViews[0]
                        adView.headlineView = clickableViews[1]
                        adView.advertiserView = clickableViews[2]
                        adView.bodyView = clickableViews[3]
                        adView.callToActionView = clickableViews[4]
                        // A MediaView is registered as media and an ImageView as the main image;
                        // any other view type, or null, registers no media.
                        when(mediaView){
                            is MediaView -> {
                                adView.mediaView = mediaView
                            }
                            is ImageView -> {
                                adView.imageView = mediaView
                            }
                        }
                        adView.nativeAd = nativeAd
                        // runCatching is inline, so this return leaves showMaxNativeAd itself with
                        // the wrapped view.
                        return adView
                    } else {
                        // Tags map 1 to headline, 3 to icon, 4 to body, 5 to call to action and 8
                        // to advertiser. Untagged views are skipped and other Int values ignored;
                        // a non-Int tag throws ClassCastException, which ends the method with the
                        // empty FrameLayout.
                        clickableViews.forEach {
                            val tag = it.tag ?: return@forEach
                            when (tag as Int) {
                                1 -> {
                                    adView.headlineView = it
                                }
                                3 -> {
                                    adView.iconView = it
                                }
                                4 -> {
                                    adView.bodyView = it
                                }
                                5 -> {
                                    adView.callToActionView = it
                                }
                                8 -> {
                                    adView.advertiserView = it
                                }
                            }
                        }
                        if(mediaView != null){
                            // A media view without a parent is not attached anywhere, and the
                            // NativeAdView is returned unattached after the tag mapping.
                            mediaView.parent?.also { vg ->
                                if (vg is ViewGroup) {
                                    vg.removeView(mediaView)
                                    // Only a RelativeLayout or FrameLayout parent receives the
                                    // NativeAdView back as a match-parent child; -1 in the layout
                                    // params is MATCH_PARENT.
                                    val originalParent = vg as? RelativeLayout
                                        ?: vg as? FrameLayout
                                    var finalMediaView: View = mediaView
                                    // For any other parent, a MediaView showing video is replaced
                                    // inside the NativeAdView by a PlaceholderMediaView.
                                    if (originalParent == null && mediaView is MediaView) {
                                        val mediaContent = mediaView.mediaContent
                                        if (mediaContent != null && mediaContent.hasVideoContent()) {
                                            finalMediaView = PlaceholderMediaView(container.context)
                                            mediaView.mediaContent = nativeAd.mediaContent
                                        }
                                    }
                                    adView.addView(
                                        finalMediaView,
                                        ViewGroup.LayoutParams(-1, -1)
                                    )
                                    // The view actually added decides which asset slot is
                                    // registered.
                                    when(finalMediaView){
                                        is MediaView -> {
                                            adView.mediaView = finalMediaView
                                        }
                                        is ImageView -> {
                                            adView.imageView = finalMediaView
                                        }
                                    }
                                    adView.nativeAd = nativeAd
                                    return if (originalParent != null) {
                                        originalParent.addView(adView, ViewGroup.LayoutParams(-1, -1))
                                        adView
                                    } else {
                                        // For any other parent the NativeAdView is measured and
                                        // laid out by hand at the parent's current size, for
                                        // example exactly 1080 by 608 px at 0,0, then appended to
                                        // it; a parent not yet laid out has size 0 by 0, giving a
                                        // zero-size view.
                                        adView.measure(
                                            View.MeasureSpec.makeMeasureSpec(
                                                vg.width,View.MeasureSpec.EXACTLY
                                            ),
                                            View.MeasureSpec.makeMeasureSpec(
                                                vg.height,View.MeasureSpec.EXACTLY
                                            )
                                        )
                                        adView.layout(0, 0, vg.width, vg.height)
                                        vg.addView(adView)
                                        adView
                                    }
                                }
                            }
                        }
                    }
                    return adView
                }
                else -> {
                    // A wrapped object that is not an SDK NativeAd gives an empty, unregistered
                    // view without any report.
                    return FrameLayout(context)
                }
            }
        }.onFailure {
            CrackleAdManager.reportSspException(
                it.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        return FrameLayout(context)
    }

    /**
     * Renders a NativeAd into the binder's layout inside a new NativeAdView and registers each
     * populated asset view with it. Each asset is bound in its own runCatching, so a missing or
     * wrongly typed view in the layout makes the !! throw and loses only that asset, with a
     * report. An id of -1 means the binder has no view for that asset. Anything that is not an SDK
     * NativeAd is reported and an empty FrameLayout is returned, which callers add as if it were
     * the ad.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        kotlin.runCatching {
            when(val nativeAd = ad.ad){
                is NativeAd -> {
                    val adView = NativeAdView(context)
                    // A MediaView created here is used only if the binder has a media container
                    // and the ad has media content.
                    val mn = MediaView(context)
                    // Inflated without a root, so the layout's root params take effect only once
                    // it is added to adView below.
                    val viewHolder = LayoutInflater
                        .from(context)
                        .inflate(
                            crackleNativeAdViewBinder.layoutResourceId,
                            null
                        )
                    kotlin.runCatching {
                        // A missing headline leaves its view INVISIBLE, which keeps its space in
                        // the layout.
                        if(crackleNativeAdViewBinder.headlineTextViewId != -1){
                            val headlineTxt = viewHolder.findViewById<TextView>(crackleNativeAdViewBinder.headlineTextViewId)!!
                            if(nativeAd.headline != null){
                                headlineTxt.text = nativeAd.headline
                                adView.headlineView = headlineTxt
                            } else headlineTxt.visibility = View.INVISIBLE
                        }
                    }.onFailure {
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                    kotlin.runCatching {
                        if(crackleNativeAdViewBinder.callToActionButtonId != -1){
                            val ctaBtn = viewHolder.findViewById<View>(crackleNativeAdViewBinder.callToActionButtonId)!!
                            // A call-to-action view that is not a TextView is registered without
                            // text, while a TextView also gets the text; either kind is hidden
                            // when the ad has no call to action.
                            if(ctaBtn !is TextView && nativeAd.callToAction != null){
                                adView.callToActionView = ctaBtn
                            } else if(ctaBtn is TextView && nativeAd.callToAction != null){
                                ctaBtn.text = nativeAd.callToAction
                                adView.callToActionView = ctaBtn
                            } else ctaBtn.visibility = View.INVISIBLE
                        }
                    }.onFailure {
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                    kotlin.runCatching {
                        // The media view joins the binder's container only when the ad has media
                        // content; otherwise the container is hidden and no media view is
                        // registered.
                        if(crackleNativeAdViewBinder.mediaContentViewGroupId != -1){
                            val mediaContentVG = viewHolder.findViewById<ViewGroup>(crackleNativeAdViewBinder.mediaContentViewGroupId)!!
                            if(nativeAd.mediaContent != null){
                                mn.mediaContent = nativeAd.mediaContent
                                mediaContentVG?.addView(mn)
                                adView.mediaView = mn
                            } else mediaContentVG.visibility = View.INVISIBLE
                        }
                    }.onFailure {
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                    kotlin.runCatching {
                        if(crackleNativeAdViewBinder.bodyTextViewId != -1){
                            // The body follows the headline rule: text and registration when
                            // present, INVISIBLE otherwise.
                            val bodyTxt = viewHolder.findViewById<TextView>(crackleNativeAdViewBinder.bodyTextViewId)!!
                            if(nativeAd.body != null){
                                bodyTxt.text = nativeAd.body
                                adView.bodyView = bodyTxt
                            } else bodyTxt.visibility = View.INVISIBLE
                        }
                    }.onFailure {
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                    kotlin.runCatching {
                        // A missing icon uses GONE, unlike the text assets, so the layout can
                        // close the gap.
                        if(crackleNativeAdViewBinder.iconImageViewId != -1){
                            val iconIV = viewHolder.findViewById<ImageView>(crackleNativeAdViewBinder.iconImageViewId)!!
                            if(nativeAd.icon != null){
                                iconIV.setImageDrawable(nativeAd.icon?.drawable)
                                adView.iconView = iconIV
                            } else iconIV.visibility = View.GONE
                        }
                    }.onFailure {
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                    // Decided first so the rating container is looked up only when both a view id
                    // and a rating exist; an error here counts as not showing.
                    val showStarRating = kotlin.runCatching {
                        crackleNativeAdViewBinder.starRatingContentViewGroupId != -1 &&
                            nativeAd.starRating != null
                    }.onFailure {
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }.getOrDefault(false)
                    // Failures inside this block are dropped without a report.
                    if (showStarRating) {
                        kotlin.runCatching {
                            val starRatingParent = viewHolder.findViewById<ViewGroup>(crackleNativeAdViewBinder.starRatingContentViewGroupId)!!
                            if(nativeAd.starRating != null){
                                // Ratings above 4.0 show a five-star RatingBar, so 4.5 shows four
                                // and a half stars, while 4.0 or lower hides the container with
                                // GONE.
                                nativeAd.starRating?.toFloat()?.also { r ->
                                    if (r > 4.0f) {
                                        starRatingParent.visibility = View.VISIBLE
                                        val ratingBar = RatingBar(context)
                                        ratingBar.numStars = 5
                                        ratingBar.rating = r
                                        starRatingParent.addView(ratingBar)
                                        adView.starRatingView = starRatingParent
                                    } else starRatingParent.visibility = View.GONE
                                }
                            } else starRatingParent.visibility = View.GONE
                        }
                    }
                    kotlin.runCatching {
                        if(crackleNativeAdViewBinder.advertiserTextViewId != -1){
                            val advertiserTxt = viewHolder.findViewById<TextView>(crackleNativeAdViewBinder.advertiserTextViewId)!!
                            // The secondary text prefers the store name, registered as storeView;
                            // only a null or empty store falls back to the advertiser, registered
                            // as advertiserView, and with neither the view is INVISIBLE.
                            if(nativeAd.store?.isNotEmpty() == true){
                                advertiserTxt.text = nativeAd.store
                                adView.storeView = advertiserTxt
                            } else if(nativeAd.advertiser?.isNotEmpty() == true){
                                advertiserTxt.text = nativeAd.advertiser
                                adView.advertiserView = advertiserTxt
                            } else advertiserTxt.visibility = View.INVISIBLE
                        }
                    }.onFailure {
                        CrackleAdManager.reportSspException(
                            it.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                    // The ad is attached after every asset view has been registered, and the
                    // inflated layout then becomes adView's only child.
                    adView.nativeAd = nativeAd
                    adView.removeAllViews()
                    adView.addView(viewHolder)
                    return adView
                }
                else -> {
                    CrackleAdManager.reportSspException(
                        "adNative=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            }
        }.onFailure {
            CrackleAdManager.reportSspException(
                it.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        // Reached after an unsupported ad or a thrown error; the caller gets an empty view instead
        // of an exception.
        return FrameLayout(context)
    }

    /**
     * Dispatches over every type loadRewardedAd can produce. RewardedAd and RewardedInterstitialAd
     * use the SDK's show with a reward callback forwarding to onUserRewarded; an
     * AdManagerInterstitialAd from an interstitial add-on gets a full-screen callback that also
     * receives the reward listener; a CrackleNativeAd uses the full-screen template with the
     * reward listener passed to showFullScreenAd. An unknown type or exception falls through to
     * onAdFailedToShow, as in showAppOpenAd.
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        retryCount: Int
    ) {
        activity.runOnUiThread {
            kotlin.runCatching {
                when(ad){
                    is RewardedAd -> {
                        ad
                            .fullScreenContentCallback =
                            RewardedFullScreenCallback(
                                crackleNewAdListener, this, onInitialized
                            )
                        // The reward lambda converts the SDK's RewardItem for the caller's
                        // listener.
                        ad.show(
                            activity
                        ){
                            onUserRewarded(
                                crackleUserRewardListener,
                                it
                            )
                        }
                        return@runOnUiThread
                    }
                    is AdManagerInterstitialAd -> {
                        ad
                            .fullScreenContentCallback =
                            RewardedInterstitialFullScreenCallback(
                                crackleNewAdListener,
                                crackleUserRewardListener,
                                this, onInitialized
                            )
                        ad.show(activity)
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val adView = showNativeAd(
                            activity.applicationContext,
                            ad,
                            CrackleNativeAdViewBinder
                                .Builder(R.layout.fsn_layout_template)
                                .setHeadlineTextViewId(R.id.headline_txt)
                                .setBodyTextViewId(R.id.body_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setMediaContentViewGroupId(R.id.ad_media)
                                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                .setCallToActionButtonId(R.id.cta)
                                .build()
                        )
                        // The reward listener is passed along for native full-screen rewarded ads.
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            adView,
                            crackleAdListener = crackleAdListener,
                            crackleNewAdListener = crackleNewAdListener,
                            duration = retryCount,
                            futureTask = ad,
                            crackleUserRewardListener = crackleUserRewardListener
                        )
                        return@runOnUiThread
                    }
                    is RewardedInterstitialAd -> {
                        ad
                            .fullScreenContentCallback =
                            RewardedInterstitialFullScreenCallbackB(
                                crackleNewAdListener,
                                this, onInitialized
                            )
                        ad.show(
                            activity
                        ){
                            onUserRewarded(
                                crackleUserRewardListener,
                                it
                            )
                        }
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException(
                            "adRewarded=$ad",
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }.onFailure {
                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Mirrors showRewardedAd for what loadRewardedInterstitialAd produces: a
     * RewardedInterstitialAd with a reward callback, an AdManagerInterstitialAd from an
     * interstitial add-on with a callback that receives the reward listener, and native add-ons
     * through the full-screen template. Its content callbacks are the C and D variants.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onInitialized: () -> Unit,
        onRevenueListener: (Double) -> Unit,
        retryCount: Int
    ) {
        activity.runOnUiThread {
            kotlin.runCatching {
                when (ad) {
                    is RewardedInterstitialAd -> {
                        ad
                            .fullScreenContentCallback =
                            RewardedInterstitialFullScreenCallbackC(
                                crackleNewAdListener,
                                this, onInitialized
                            )
                        ad.show(
                            activity
                        ) {
                            onUserRewarded(
                                crackleUserRewardListener,
                                it
                            )
                        }
                        return@runOnUiThread
                    }
                    is AdManagerInterstitialAd -> {
                        ad
                            .fullScreenContentCallback =
                            RewardedInterstitialFullScreenCallbackD(
                                crackleNewAdListener,
                                crackleUserRewardListener,
                                this, onInitialized
                            )
                        ad.show(activity)
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val adView = showNativeAd(
                            activity.applicationContext,
                            ad,
                            CrackleNativeAdViewBinder
                                .Builder(R.layout.fsn_layout_template)
                                .setHeadlineTextViewId(R.id.headline_txt)
                                .setBodyTextViewId(R.id.body_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setMediaContentViewGroupId(R.id.ad_media)
                                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                .setCallToActionButtonId(R.id.cta)
                                .build()
                        )
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            adView,
                            crackleAdListener = crackleAdListener,
                            crackleNewAdListener = crackleNewAdListener,
                            duration = retryCount,
                            futureTask = ad,
                            crackleUserRewardListener = crackleUserRewardListener
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException(
                            "adRewardedInterstitial=$ad",
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }.onFailure {
                CrackleAdManager.reportSspException(
                    it.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Copies the SDK RewardItem's amount and type into a CrackleReward and hands it to the
     * listener; it is called from the reward callbacks passed to show for rewarded and
     * rewarded-interstitial ads.
     */
    private fun onUserRewarded(
        rewardedListener: CrackleUserRewardListener,
        it: RewardItem
    ) {
        rewardedListener.onUserRewarded(
            CrackleReward(
                it.amount,
                it.type
            )
        )
    }
}
