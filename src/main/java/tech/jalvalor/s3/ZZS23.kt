/*
 * Connects the core SDK's SSP interface to the Google Mobile Ads SDK, loading, showing and
 * destroying Ad Manager banner, native, interstitial, rewarded, rewarded-interstitial, app-open
 * and unified ads. Each load method builds a request through getAdManagerAdRequest, starts a
 * primary load plus optional add-on loads from placementsInfo, and passes accepted results to
 * CrackleAdManager.cacheAd rather than returning them. The loads of one call share an
 * AtomicBoolean and an AtomicInteger, so the listener hears one outcome: the first accepted ad,
 * the last failure, or the impression timeout. The show and destroy methods later receive those
 * cached objects as Any and dispatch on their runtime type.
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
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref
import kotlin.math.ceil

import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdLoadListener
import tech.jalvalor.core_sdk.core.AdRequestUtils
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP

@Keep
class ZZS23 : SSP {

    @Keep
    companion object {

        /**
         * Every load callback compares the response's mediationAdapterClassName with this class
         * name. A response served through that adapter is handled as a failed load: it decrements
         * the shared adCount, may end the request with an internal error, and is never passed to
         * cacheAd or reported through onAdLoaded.
         */
        private const val GMA_ADAPTER = "tech.jalvalor.customadapter.CrackleMediationAdapter"

        @get:Keep
        val instance = ZZS23()

        /**
         * Process-wide flag read only when video options are built for full-screen native add-on
         * loads, where it becomes setStartMuted. init can only set it to true, and setAppVolume
         * sets it from the volume. It starts false, so full-screen native video starts with sound
         * until one of those two methods mutes it. Banner, native and unified loads ignore it and
         * always start muted.
         */
        private val isFullScreenMuted = AtomicBoolean(false)

        /**
         * Builds the size list for adaptive formats AB and AU, with the adaptive size for the
         * current orientation and width w first. For example, w = 360 with type "inline" gives six
         * sizes: inline adaptive, BANNER, 300x50, MEDIUM_RECTANGLE, LARGE_BANNER and 300x100. With
         * "large_anchored" it gives anchored adaptive, BANNER, 300x50, LARGE_BANNER and 300x100.
         * Any other type gives anchored adaptive, BANNER and 300x50.
         */
        private fun adaptiveAdSizes(context: Context, w: Int, type: String): List<AdSize> {
            return mutableListOf<AdSize>().apply {
                // The exact string "inline" chooses the inline adaptive size. Every other type,
                // including "large_anchored" and unknown values, gets the anchored adaptive size,
                // which is sized for the current orientation.
                if (type == "inline") {
                    add(AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, w))
                } else {
                    add(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, w))
                }
                // The fixed fallback sizes are added only when the slot is at least 320 wide. A
                // width of 300 therefore yields only the adaptive size, even for "inline" or
                // "large_anchored".
                if (w >= 320) {
                    addAll(listOf(AdSize.BANNER, AdSize(300, 50)))
                    if (type == "inline") {
                        addAll(listOf(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize(300, 100)))
                    } else if (type == "large_anchored") {
                        addAll(listOf(AdSize.LARGE_BANNER, AdSize(300, 100)))
                    }
                }
            }
        }
    }

    /**
     * The core is told no separate initialization is required. init still applies muting and
     * child-directed settings and calls MobileAds.initialize whenever the core chooses to call it.
     */
    override fun isInitRequired() = false

    override fun isBannerAdSupported(adFormat: AdFormat2) = true

    override fun isNativeAdSupported() = true

    override fun isInterstitialSupported() = true

    override fun isRewardedSupported() = true

    override fun isRewardedInterstitialSupported() = true

    override fun isAppOpenSupported() = true

    /**
     * Accepts the host app's Mobile Ads SDK only when its version is strictly above 23.3.0.
     * Traced: 22.6.0 fails the first test and 23.2.5 the second, so both give false. 23.3.0
     * matches the third test (micro 0 <= 0) and gives false. 23.3.1, 23.4.0 and 24.0.0 match none
     * of the tests and give true.
     */
    override fun isCompatibleWithPublisher(): Boolean {
            // The version comes from the SDK linked into the running app, so the check reflects
            // what is present at runtime rather than at compile time.
            val publisherVersion = MobileAds.getVersion()
            return if ((publisherVersion.majorVersion < 23)
                || (publisherVersion.majorVersion == 23 && publisherVersion.minorVersion < 3)
                || (publisherVersion.majorVersion == 23 && publisherVersion.minorVersion == 3 && publisherVersion.microVersion <= 0)
            ) {
                false
            } else true
        }

    /**
     * Floors are sent as the "fp" custom-targeting key on each request, built in
     * getAdManagerAdRequest, which is how this adapter sets them programmatically.
     */
    override fun canSetFloorPriceProgrammatically() = true

    /**
     * Builds a fresh AdsError with code -1. It is used wherever no library error describes the
     * outcome: impression timeouts, responses rejected by the GMA_ADAPTER check, caught
     * exceptions, unknown ad objects at show time, and final load failures of the full-screen
     * formats, which report this value instead of the LoadAdError.
     */
    internal fun getInternalErrorMsg(): AdsError = AdsError(-1, "Internal Error")

    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        initDelay: Int,
        crackleId: String,
        onComplete: () -> Unit
    ) {
        // The whole setup runs on a background task, so the caller returns at once and completion
        // is signalled only through onComplete.
        TaskRunner.runBackgroundTask {
            // Each setup step has its own try so that a failure in one, such as an unavailable
            // setting, does not skip the following steps.
            try {
                // Muting only ever turns on here. A false or null isVideoMuted leaves both the
                // flag and the SDK's app-wide mute state as they were.
                CrackleSettings.isVideoMuted?.let { isMuted ->
                    if (isMuted) {
                        isFullScreenMuted.set(true)
                        MobileAds.setAppMuted(true)
                    }
                }
            } catch (th: Throwable) {}
            try {
                // The configuration is rebuilt from the current RequestConfiguration through
                // toBuilder, so settings already made elsewhere survive and only the
                // child-directed tag changes. A false or null isChildUser leaves the configuration
                // untouched.
                CrackleSettings.isChildUser?.let {
                    if (it) {
                        val requestConfiguration = MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .build()
                        MobileAds.setRequestConfiguration(requestConfiguration)
                    }
                }
            } catch (th: Throwable) {}
            try {
                // onComplete runs from the initialization-complete listener, not when initialize
                // returns. If initialize throws, the exception is reported and onComplete is not
                // invoked.
                MobileAds.initialize(context) { onComplete.invoke() }
            } catch (th: Throwable) {
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat2,
        timeout: Double,
        placements: Map<AdFormat2, Pair<String, Double>>,
        mute: Long,
        sendBeaconOnTimeout: Boolean,
        rawArgs: String,
        crackleInAppListener: AdLoadListener
    ) {}

    override fun isCrackleTestAdSupported() = true

    override fun isCachingSupported() = true

    override fun isBidSupported() = false

    /**
     * Formats for which the core may supply add-on ad unit ids. It covers the banner family (B,
     * LB, RB, LeB, CB, AB) and the full-screen formats I, R, RI and AO, which is ten formats in
     * all. Native N, the unified U formats and FSN return false.
     */
    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat2) =
        adFormat is AdFormat2.B
                || adFormat is AdFormat2.LB
                || adFormat is AdFormat2.RB
                || adFormat is AdFormat2.LeB
                || adFormat is AdFormat2.CB
                || adFormat is AdFormat2.AB
                || adFormat is AdFormat2.I
                || adFormat is AdFormat2.R
                || adFormat is AdFormat2.RI
                || adFormat is AdFormat2.AO

    /**
     * The name "23" is what the core caches results under, what AdStatsTracker records clicks
     * against, and what appears in every report tag as "ssp=s23".
     */
    override fun getName() = "23"

    /**
     * The live SDK version string, for example "23.4.0", is reported to the core. The adapter's
     * own version is the fixed string in getAdapterVersion.
     */
    override fun getSdkVersion() = MobileAds.getVersion().toString()

    override fun getAdapterVersion() = "1.2.7.0"

    override fun canPassKeyValueInReporting(): Int = 2

    override fun isAdAttributionEnabled() = false

    /**
     * Loads one banner-slot ad with a single AdLoader that accepts either a native ad, rendered
     * into a fixed-size template, or an AdManagerAdView in the sizes of every entry in adFormat.
     * FSN entries in placementsInfo start extra native-only loads through loadSecondaryBanner.
     * Each accepted result is cached through CrackleAdManager as a one-element view list. The
     * listener hears onAdLoaded once, or one failure when every load has failed or the timeout has
     * fired first.
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onLoaded: () -> Unit,
        onPaid: (Double) -> Unit,
        floorPrice: Double,
        crackleViewContainer: Any,
        placementsInfo: Map<AdFormat2, Pair<String, Double>>,
        closeIconDelay: Long,
        closeIconSize: Long,
        extras: Bundle,
        impFloorPrice: Int,
        impTimeout: Long,
        disableAutoRefresh: Boolean,
        requestId: String,
        tag: String,
        clipToBounds: Boolean,
        forceTestAd: Boolean
    ) {
        // Set to true by whichever happens first: an accepted ad or the impression timeout. Every
        // path that reports success or failure checks it, so the listener receives at most one
        // outcome for this call.
        val isAnyAdLoaded = AtomicBoolean(false)
        // Counts loads that have not yet ended in failure: the primary load plus one per
        // placement. For example, one add-on placement starts the count at 2. The primary failing
        // drops it to 1 with no report, and the add-on then being accepted reports onAdLoaded. Had
        // the add-on failed as well, the count would reach 0 and that second failure alone would
        // be reported.
        val adCount = AtomicInteger(placementsInfo.size + 1)
        // A non-positive impTimeout disables the timer, leaving the request open until a load
        // succeeds or every load has failed.
        if (impTimeout > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                // If nothing has been accepted yet, the compareAndSet claims the flag and the
                // failure is reported. Claiming the flag also makes later onAdLoaded calls fail
                // their own compareAndSet and makes later failures fail the !isAnyAdLoaded check,
                // so later ads are still cached but never announced. If every load has already
                // failed, adCount is 0 and the failure already sent is not repeated.
                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, impTimeout)
        }
        // Request building and the AdLoader run off the caller's thread, with callbacks arriving
        // from the SDK. This is why the shared counters are atomics.
        TaskRunner.runBackgroundTask {
            try {
                // Only the first requested format decides the collapsible value: B, LB and AB pass
                // their p field, and every other format passes the empty default, which adds no
                // "collapsible" extra to the request.
                val adManagerAdRequest = when (val format = adFormat[0]) {
                    is AdFormat2.B -> getAdManagerAdRequest(floorPrice, extras, format.p)
                    is AdFormat2.LB -> getAdManagerAdRequest(floorPrice, extras, format.p)
                    is AdFormat2.AB -> getAdManagerAdRequest(floorPrice, extras, format.p)
                    else -> getAdManagerAdRequest(floorPrice, extras)
                }
                // A var captured by both ad callbacks. Each accepted ad replaces it with
                // ValueFormatter's result for the previous tag plus an underscore, and that new
                // tag goes to cacheAd.
                var adTag = tag
                // Mutable holder shared between onAdImpression, which writes the impression time,
                // and the close-icon container built below, which receives the same holder. It
                // stays 0 until an impression is recorded with closeIconSize > 0.
                val impressionTime = Ref.LongRef()
                // Registering both forNativeAd and forAdManagerAdView lets the server answer one
                // request with either kind. Only one of the two result callbacks is expected per
                // load, and the adCount bookkeeping treats them as the same load.
                val builder = AdLoader
                    .Builder(context, updatedAdUnitId(adUnitId, forceTestAd))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            // The failure is reported only when this was the last load still
                            // pending and no ad or timeout has already claimed the request.
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        } else {
                            // The new tag is computed before anything is cached, so the cached ad
                            // and any later accepted ad in this call carry distinct tag values.
                            adTag = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(adTag).append('_'))
                            // Starts from the standard 320x50 dp slot and template. The format
                            // checks below may replace both the layout params and the binder
                            // before the ad is rendered.
                            var view: ViewGroup = RelativeLayout(context)
                            // Sizes are converted from dp to pixels, for example 320 dp at density
                            // 2.0 gives 640 px and 50 dp gives 100 px, so the slot keeps its
                            // physical size on every screen.
                            view.layoutParams = FrameLayout.LayoutParams(
                                dpToPx(context, 320f),
                                dpToPx(context, 50f)
                            ).apply {
                                gravity = Gravity.CENTER
                            }
                            // Reported ad dimensions, in dp, start at 320x50 and are raised to
                            // match the template chosen below, because the core receives this
                            // object with the cached view.
                            val crackleAd = CrackleAd(floorPrice, 320, 50)
                            // The small banner template binds only headline, advertiser, icon,
                            // options and call-to-action. It has no body, media or rating view, so
                            // showNativeAd leaves those assets unused.
                            var adViewBinder = CrackleNativeAdViewBinder
                                .Builder(R.layout.native_banner_layout_template)
                                .setHeadlineTextViewId(R.id.headline_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setOptionsContentViewGroupId(R.id.options_view)
                                .setCallToActionButtonId(R.id.cta)
                                .build()
                            val format = adFormat[0]
                            // LB, and AB with type "large_anchored", get a 320x100 slot and the
                            // large template, which adds body text and a star-rating frame to the
                            // small template's assets.
                            if (format is AdFormat2.LB
                                || (format is AdFormat2.AB && format.t == "large_anchored")
                            ) {
                                view.layoutParams = FrameLayout.LayoutParams(
                                    dpToPx(context, 320f),
                                    dpToPx(context, 100f)
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                crackleAd.height = 100
                                adViewBinder = CrackleNativeAdViewBinder
                                    .Builder(R.layout.native_large_layout_template)
                                    .setHeadlineTextViewId(R.id.headline_txt)
                                    .setBodyTextViewId(R.id.body_txt)
                                    .setAdvertiserTextViewId(R.id.secondary_txt)
                                    .setIconImageViewId(R.id.ad_icon)
                                    .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                    .setOptionsContentViewGroupId(R.id.options_view)
                                    .setCallToActionButtonId(R.id.cta)
                                    .build()
                            } else if (format is AdFormat2.RB
                                || (format is AdFormat2.AB && format.t == "inline")
                            ) {
                                view.layoutParams = FrameLayout.LayoutParams(
                                    dpToPx(context, 300f),
                                    dpToPx(context, 250f)
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                crackleAd.width = 300
                                crackleAd.height = 250
                                adViewBinder = CrackleNativeAdViewBinder
                                    .Builder(
                                        if ((nativeAd.mediaContent?.aspectRatio
                                                ?: 1f) >= 1f
                                        ) {
                                            R.layout.native_rectangle_layout_template
                                        } else {
                                            R.layout.native_rectangle_vertical_layout_template
                                        }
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
                            // The fresh RelativeLayout is cleared before the rendered NativeAdView
                            // is added, so the slot holds exactly one child.
                            view.removeAllViews()
                            // The NativeAd is first wrapped as a CrackleNativeAd and then rendered
                            // through this class's showNativeAd, so banner natives share the same
                            // asset binding and hiding rules as standalone natives.
                            view.addView(
                                showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), adViewBinder)
                            )
                            // The response info is passed as its string form to
                            // CrackleAdManager.processGamInteraction before the result is cached.
                            // It is skipped when the response carries no info.
                            nativeAd.responseInfo?.let { responseInfo ->
                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                            }
                            // When a close icon is requested, the slot is wrapped in a centred,
                            // wrap-content container. The container receives the impressionTime
                            // holder, and the wrapper, not the bare slot, becomes the cached view.
                            if (closeIconSize > 0L) {
                                val container = BannerNativeContainer(context, impressionTime, closeIconSize)
                                container.layoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER
                                )
                                container.addView(view)
                                view = container
                            }
                            // Cached under the first requested format. A non-positive
                            // impFloorPrice is replaced by 55, and the trailing false is what the
                            // primary banner passes, while the secondary banner passes true.
                            CrackleAdManager.cacheAd(
                                context.applicationContext,
                                getName(),
                                format,
                                listOf(view),
                                if (impFloorPrice > 0) impFloorPrice else 55,
                                requestId,
                                crackleAd,
                                adTag,
                                false
                            )
                            // Paid events pass the SDK's valueMicros together with 1,000,000, the
                            // number of micros in one currency unit, to PaidEventReporter, which
                            // delivers the result to onPaid.
                            nativeAd.setOnPaidEventListener { adValue ->
                                PaidEventReporter.report(
                                    adValue.valueMicros,
                                    1000000,
                                    onPaid
                                )
                            }
                            // The accepting branches do not decrement adCount, so the count still
                            // includes this load. The compareAndSet then decides alone whether
                            // this is the first ad and not preceded by the timeout.
                            if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                            }
                        }
                    }
                    .forAdManagerAdView(
                        { adManagerAdView ->
                            if (adManagerAdView.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                            } else {
                                adTag = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(adTag).append('_'))
                                // An AdManagerAdView that already has a parent is detached by
                                // clearing that parent's children, which removes any siblings too.
                                // A parent that is not a ViewGroup is left as it is.
                                if (adManagerAdView.parent != null) {
                                    (adManagerAdView.parent as? ViewGroup)?.removeAllViews()
                                }
                                // The served AdSize supplies the reported dimensions. When adSize
                                // is null, the size falls back to 320x250.
                                val crackleAd = CrackleAd(
                                    floorPrice,
                                    adManagerAdView.adSize?.width ?: 320,
                                    adManagerAdView.adSize?.height ?: 250
                                )
                                adManagerAdView.responseInfo?.let { responseInfo ->
                                    CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                }
                                // With a close icon the banner view goes inside a
                                // BannerViewContainer sharing impressionTime; otherwise the
                                // AdManagerAdView itself is cached. This is not the container type
                                // used for the native path above.
                                val view: ViewGroup =
                                    if (closeIconSize > 0L) {
                                        BannerViewContainer(
                                            context,
                                            impressionTime,
                                            closeIconSize
                                        ).apply {
                                            layoutParams = FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                Gravity.CENTER
                                            )
                                            addView(adManagerAdView)
                                        }
                                    } else {
                                        adManagerAdView
                                    }
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    adFormat[0],
                                    listOf(view),
                                    if (impFloorPrice > 0) impFloorPrice else 55,
                                    requestId,
                                    crackleAd,
                                    adTag,
                                    false
                                )
                                adManagerAdView.setOnPaidEventListener { adValue ->
                                    PaidEventReporter.report(
                                        adValue.valueMicros,
                                        1000000,
                                        onPaid
                                    )
                                }
                                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                                }
                            }
                        },
                        *adFormat.flatMap { af -> af.toAdManagerAdSize(context) }.toTypedArray()
                    )
                    .withAdListener(object : AdListener() {
                        // One listener serves both result kinds of this loader. Close, click and
                        // impression events are forwarded to the same CrackleNewAdViewAdListener.
                        override fun onAdClosed() {
                            super.onAdClosed()
                            crackleNewAdViewAdListener.onAdClosed()
                        }

                        override fun onAdClicked() {
                            // The click is recorded in AdStatsTracker under this adapter's name
                            // before the listener is told.
                            super.onAdClicked()
                            AdStatsTracker.recordClick(context, getName(), null)
                            crackleNewAdViewAdListener.onAdClicked()
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            // The library's own error code and message reach the listener only
                            // when this was the last pending load. onLoaded runs just before that
                            // report; an earlier failure only decrements the count.
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                onLoaded()
                                crackleNewAdViewAdListener.onAdFailedToLoad(
                                    AdsError(loadAdError.code, loadAdError.message)
                                )
                            }
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                            // The impression time is kept only when a close-icon container exists
                            // to read it. The impression itself is forwarded in both cases.
                            if (closeIconSize > 0L) {
                                impressionTime.element = System.currentTimeMillis()
                            }
                            crackleNewAdViewAdListener.onAdImpression()
                        }
                    })
                    .withNativeAdOptions(
                        NativeAdOptions
                            .Builder()
                            .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                            .build()
                    )
                    .build()
                // loadAd returns at once; the outcome arrives later through the callbacks above.
                builder.loadAd(adManagerAdRequest)
            } catch (th: Throwable) {
                // An exception while building or starting the load counts as this load's failure,
                // so add-on loads still pending can still succeed.
                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        // Local helper that starts a native-only add-on load into the same banner slot. It shares
        // isAnyAdLoaded, adCount, the timeout and the listener with the primary load, so whichever
        // load is accepted first is the one announced.
        fun loadSecondaryBanner(adUnitId: String, floorPrice: Double) {
            TaskRunner.runBackgroundTask {
                // Each add-on has its own tag copy and impression holder, so its tag changes and
                // impression time do not touch the primary load's.
                try {
                    var adTag = tag
                    val impressionTime = Ref.LongRef()
                    // No forAdManagerAdView is registered, so this loader can deliver only native
                    // ads. Its layout and sizing follow the same format rules as the primary
                    // native path.
                    val adLoader = AdLoader
                        .Builder(context, updatedAdUnitId(adUnitId, forceTestAd))
                        .forNativeAd { nativeAd ->
                            if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(
                                        getInternalErrorMsg()
                                    )
                                }
                            } else {
                                adTag = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(adTag).append('_'))
                                var view: ViewGroup = RelativeLayout(context)
                                view.layoutParams = FrameLayout.LayoutParams(
                                    dpToPx(context, 320f),
                                    dpToPx(context, 50f)
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                val crackleAd = CrackleAd(floorPrice, 320, 50)
                                var adViewBinder =
                                    CrackleNativeAdViewBinder
                                        .Builder(R.layout.native_banner_layout_template)
                                        .setHeadlineTextViewId(R.id.headline_txt)
                                        .setAdvertiserTextViewId(R.id.secondary_txt)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setOptionsContentViewGroupId(R.id.options_view)
                                        .setCallToActionButtonId(R.id.cta)
                                        .build()
                                val format = adFormat[0]
                                if (format is AdFormat2.LB
                                    || (format is AdFormat2.AB && format.t == "large_anchored")
                                ) {
                                    view.layoutParams = FrameLayout.LayoutParams(
                                        dpToPx(context, 320f),
                                        dpToPx(context, 100f)
                                    ).apply {
                                        gravity = Gravity.CENTER
                                    }
                                    crackleAd.height = 100
                                    adViewBinder = CrackleNativeAdViewBinder
                                        .Builder(R.layout.native_large_layout_template)
                                        .setHeadlineTextViewId(R.id.headline_txt)
                                        .setBodyTextViewId(R.id.body_txt)
                                        .setAdvertiserTextViewId(R.id.secondary_txt)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                        .setOptionsContentViewGroupId(R.id.options_view)
                                        .setCallToActionButtonId(R.id.cta)
                                        .build()
                                } else if (format is AdFormat2.RB
                                    || (format is AdFormat2.AB && format.t == "inline")
                                ) {
                                    view.layoutParams = FrameLayout.LayoutParams(
                                        dpToPx(context, 300f),
                                        dpToPx(context, 250f)
                                    ).apply {
                                        gravity = Gravity.CENTER
                                    }
                                    crackleAd.width = 300
                                    crackleAd.height = 250
                                    adViewBinder = CrackleNativeAdViewBinder
                                        .Builder(
                                            if ((nativeAd.mediaContent?.aspectRatio
                                                    ?: 1f) >= 1f
                                            ) {
                                                R.layout.native_rectangle_layout_template
                                            } else {
                                                R.layout.native_rectangle_vertical_layout_template
                                            }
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
                                view.removeAllViews()
                                view.addView(
                                    showNativeAd(context, convertToCrackleNativeAd(nativeAd, context), adViewBinder)
                                )
                                nativeAd.responseInfo?.let { responseInfo ->
                                    CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                }
                                if (closeIconSize > 0L) {
                                    // The add-on's close-icon wrapper is a BannerViewContainer,
                                    // and cacheAd below receives true as its last argument, unlike
                                    // the primary native path.
                                    val container = BannerViewContainer(context, impressionTime, closeIconSize)
                                    container.layoutParams = FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER
                                    )
                                    container.addView(view)
                                    view = container
                                }
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    format,
                                    listOf(view),
                                    if (impFloorPrice > 0) impFloorPrice else 55,
                                    requestId,
                                    crackleAd,
                                    adTag,
                                    true
                                )
                                nativeAd.setOnPaidEventListener { adValue ->
                                    PaidEventReporter.report(
                                        adValue.valueMicros,
                                        1000000,
                                        onPaid
                                    )
                                }
                                if (isAnyAdLoaded.compareAndSet(
                                        false,
                                        true
                                    ) && adCount.get() > 0
                                ) {
                                    crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                                }
                            }
                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdClosed() {
                                super.onAdClosed()
                                crackleNewAdViewAdListener.onAdClosed()
                            }

                            override fun onAdClicked() {
                                super.onAdClicked()
                                AdStatsTracker.recordClick(context, getName(), null)
                                crackleNewAdViewAdListener.onAdClicked()
                            }

                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                super.onAdFailedToLoad(loadAdError)
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    onLoaded()
                                    crackleNewAdViewAdListener.onAdFailedToLoad(
                                        AdsError(loadAdError.code, loadAdError.message)
                                    )
                                }
                            }

                            override fun onAdImpression() {
                                super.onAdImpression()
                                if (closeIconSize > 0L) {
                                    impressionTime.element = System.currentTimeMillis()
                                }
                                crackleNewAdViewAdListener.onAdImpression()
                            }
                        })
                        .withNativeAdOptions(
                            NativeAdOptions.Builder()
                                .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                                .build()
                        )
                        .build()
                    // The add-on request carries no collapsible value, so only the primary banner
                    // request can set that extra.
                    adLoader.loadAd(getAdManagerAdRequest(floorPrice, extras))
                } catch (th: Throwable) {
                    if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                    CrackleAdManager.reportSspException(
                        th.stackTraceToString(),
                        "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                    )
                }
            }
        }
        // The loop runs after the primary load has been handed to the background task, so the
        // add-ons start alongside it. A throw inside the loop is only reported, and no adCount
        // correction is made for placements that never started.
        try {
            placementsInfo.forEach { (format, data) ->
                val (adUnit, floor) = data
                val floorPrice = floor.toDouble()
                when {
                    // Only a full-screen-native placement with a non-empty unit id becomes an
                    // add-on load for banners.
                    format is AdFormat2.FSN && adUnit.isNotEmpty() -> {
                        loadSecondaryBanner(adUnit, floorPrice)
                    }
                    else -> {
                        // Any other placement, including an FSN entry with an empty id, never
                        // loads. It is counted as failed at once so the request can still end, and
                        // it is reported under the "BAN" label.
                        if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            "Add on ad format called in BAN, adUnitId = $adUnit adFormat = $format",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads one standalone native ad through an AdLoader registered only for native results. An
     * accepted ad is cached under AdFormat2.N as a CrackleNativeAd, without rendering, for the
     * host to show later through showNativeAd or showMaxNativeAd. The listener gets one outcome
     * through the same flag, counter and timeout arrangement as loadBannerAd.
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onLoaded: () -> Unit,
        onPaid: (Double) -> Unit,
        floorPrice: Double,
        crackleViewContainer: Any,
        closeIconDelay: Long,
        closeIconSize: Long,
        extras: Bundle,
        impFloorPrice: Int,
        impTimeout: Long,
        requestId: String,
        tag: String,
        clipToBounds: Boolean,
        forceTestAd: Boolean
    ) {
        val isAnyAdLoaded = AtomicBoolean(false)
        // There are no add-on placements for natives, so the count starts at 1 and the first
        // failure is also the last.
        val adCount = AtomicInteger(1)
        if (impTimeout > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, impTimeout)
        }
        TaskRunner.runBackgroundTask {
            try {
                var adTag = tag
                val builder = AdLoader
                    .Builder(context, updatedAdUnitId(adUnitId, forceTestAd))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        } else {
                            adTag = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(adTag).append('_'))
                            nativeAd.responseInfo?.let { responseInfo ->
                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                            }
                            // Native ads have no fixed slot, so the reported size is 0x0 and only
                            // the floor price carries meaning.
                            val crackleAd = CrackleAd(floorPrice, 0, 0)
                            // Unlike the banner path, the unrendered CrackleNativeAd is cached,
                            // keeping the NativeAd itself inside for later binding and
                            // destruction.
                            CrackleAdManager.cacheAd(
                                context.applicationContext,
                                getName(),
                                AdFormat2.N,
                                convertToCrackleNativeAd(nativeAd, context),
                                if (impFloorPrice > 0) impFloorPrice else 55,
                                requestId,
                                crackleAd,
                                adTag,
                                false
                            )
                            nativeAd.setOnPaidEventListener { adValue ->
                                PaidEventReporter.report(
                                    adValue.valueMicros,
                                    1000000,
                                    onPaid
                                )
                            }
                            if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                            }
                        }
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            crackleNewAdViewAdListener.onAdClosed()
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            AdStatsTracker.recordClick(context, getName(), null)
                            crackleNewAdViewAdListener.onAdClicked()
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                onLoaded()
                                crackleNewAdViewAdListener.onAdFailedToLoad(
                                    AdsError(loadAdError.code, loadAdError.message)
                                )
                            }
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                            crackleNewAdViewAdListener.onAdImpression()
                        }
                    })
                    .withNativeAdOptions(
                        NativeAdOptions
                            .Builder()
                            .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                            .build()
                    )
                    .build()
                // The request has no collapsible value, and the video options start muted.
                builder.loadAd(getAdManagerAdRequest(floorPrice, extras))
            } catch (th: Throwable) {
                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Loads an Ad Manager interstitial as the primary ad and full-screen native add-ons from
     * placementsInfo. Both are cached under AdFormat2.I, the interstitial object itself and
     * natives as CrackleNativeAd, and showInterstitialAd later dispatches on that runtime type.
     * One outcome reaches the listener through the shared flag, counter and timeout.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onLoaded: () -> Unit,
        onPaid: (Double) -> Unit,
        floorPrice: Double,
        crackleManager: Any,
        placementsInfo: Map<AdFormat2, Pair<String, Double>>,
        closeIconDelay: Long,
        closeIconSize: Long,
        extras: Bundle,
        impFloorPrice: Int,
        impTimeout: Long,
        requestId: String,
        clipToBounds: Boolean,
        forceTestAd: Boolean
    ) {
        val isAnyAdLoaded = AtomicBoolean(false)
        val adCount = AtomicInteger(placementsInfo.size + 1)
        if (impTimeout > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, impTimeout)
        }
        // The full-screen load starts on the main thread through TaskRunner, while the native
        // add-ons below use background tasks.
        TaskRunner.runOnMainThread {
            try {
                AdManagerInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, forceTestAd),
                    getAdManagerAdRequest(floorPrice, extras),
                    object : AdManagerInterstitialAdLoadCallback() {
                        override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                            super.onAdLoaded(interstitialAd)
                            interstitialAd.responseInfo?.let { responseInfo ->
                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                            }
                            // Acceptance requires a non-null adapter class name that differs from
                            // GMA_ADAPTER. When responseInfo or the class name is null, this block
                            // is skipped and the ad is counted as failed below, just like a
                            // rejected one.
                            interstitialAd.responseInfo?.mediationAdapterClassName?.let { adapterName ->
                                if (adapterName != GMA_ADAPTER) {
                                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                                    // Full-screen results are cached with an empty tag and true as
                                    // the last argument.
                                    CrackleAdManager.cacheAd(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat2.I,
                                        interstitialAd,
                                        if (impFloorPrice > 0) impFloorPrice else 55,
                                        requestId,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    interstitialAd.setOnPaidEventListener { adValue ->
                                        PaidEventReporter.report(
                                            adValue.valueMicros,
                                            1000000,
                                            onPaid
                                        )
                                    }
                                    if (isAnyAdLoaded.compareAndSet(
                                            false,
                                            true
                                        ) && adCount.get() > 0
                                    ) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                    // The return leaves onAdLoaded early so an accepted ad never
                                    // reaches the decrement below.
                                    return
                                }
                            }
                            // Reached for rejected or unnamed responses; the loaded interstitial
                            // is not cached.
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            super.onAdFailedToLoad(adError)
                            // On the final failure, the listener receives the internal error
                            // rather than the LoadAdError. With impFloorPrice set,
                            // AdRequestUtils.notifyExpired also receives the ad unit info stored
                            // for AdFormat2.I under this requestId, along with the floor.
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                if (impFloorPrice > 0) {
                                    AdRequestUtils.notifyExpired(
                                        AdCacheManager.getAdUnitInfoForFormat(AdFormat2.I, requestId),
                                        context.applicationContext,
                                        floorPrice
                                    )
                                }
                            }
                        }
                    }
                )
            } catch (th: Throwable) {
                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        // The placement loop runs on the caller's thread right after the main-thread load has been
        // posted, so add-on loads may start before the primary one.
        try {
            placementsInfo.forEach { (adFormat, data) ->
                val (adUnit, floor) = data
                val floorPrice = floor.toDouble()
                when {
                    // Interstitials accept only full-screen native add-ons with a non-empty unit
                    // id; every other placement is counted as failed and reported under "INT".
                    adFormat is AdFormat2.FSN && adUnit.isNotEmpty() -> {
                        TaskRunner.runBackgroundTask {
                            try {
                                val adLoader = AdLoader
                                    .Builder(context, updatedAdUnitId(adUnit, forceTestAd))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                        } else {
                                            nativeAd.responseInfo?.let { responseInfo ->
                                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                            }
                                            // The full-screen native is cached under AdFormat2.I
                                            // so the core treats it as an interstitial result, and
                                            // showInterstitialAd later renders it with the fsn
                                            // template.
                                            val crackleAd = CrackleAd(floorPrice, 0, 0)
                                            CrackleAdManager.cacheAd(
                                                context.applicationContext,
                                                getName(),
                                                AdFormat2.I,
                                                convertToCrackleNativeAd(nativeAd, context),
                                                if (impFloorPrice > 0) impFloorPrice else 55,
                                                requestId,
                                                crackleAd,
                                                "",
                                                true
                                            )
                                            nativeAd.setOnPaidEventListener { adValue ->
                                                PaidEventReporter.report(
                                                    adValue.valueMicros,
                                                    1000000,
                                                    onPaid
                                                )
                                            }
                                            if (isAnyAdLoaded.compareAndSet(
                                                    false,
                                                    true
                                                ) && adCount.get() > 0
                                            ) {
                                                crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                            }
                                        }
                                    }
                                    .withAdListener(object : AdListener() {
                                        // For full-screen natives the loader's own listener
                                        // carries display events. A close becomes onAdDismissed,
                                        // followed by onLoaded.
                                        override fun onAdClosed() {
                                            super.onAdClosed()
                                            crackleNewAdListener.onAdDismissed()
                                            onLoaded()
                                        }

                                        override fun onAdClicked() {
                                            super.onAdClicked()
                                            AdStatsTracker.recordClick(context, getName(), null)
                                            crackleNewAdListener.onAdClicked()
                                        }

                                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                            super.onAdFailedToLoad(loadAdError)
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                onLoaded()
                                                crackleNewAdListener.onAdFailedToLoad(
                                                    AdsError(loadAdError.code, loadAdError.message)
                                                )
                                            }
                                        }

                                        // The native's impression is the only sign that it was
                                        // shown, so it is reported as both displayed and an
                                        // impression.
                                        override fun onAdImpression() {
                                            super.onAdImpression()
                                            crackleNewAdListener.onAdDisplayed()
                                            crackleNewAdListener.onAdImpression()
                                        }
                                    })
                                    .withNativeAdOptions(
                                        NativeAdOptions
                                            .Builder()
                                            .setVideoOptions(
                                                VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()
                                            )
                                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                                            .build()
                                    )
                                    .build()
                                adLoader.loadAd(getAdManagerAdRequest(floorPrice, extras))
                            } catch (th: Throwable) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                CrackleAdManager.reportSspException(
                                    th.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    }
                    else -> {
                        if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            "Add on ad format called in INT, adUnitId = $adUnit adFormat = $adFormat",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a rewarded ad as the primary load plus optional add-ons from placementsInfo:
     * interstitial (I), full-screen native (FSN) and rewarded interstitial (RI). Every accepted
     * result, whatever its kind, is cached under AdFormat2.R, so showRewardedAd must dispatch on
     * four runtime types. The shared flag, counter and timeout give the listener one outcome.
     */
    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onLoaded: () -> Unit,
        onPaid: (Double) -> Unit,
        floorPrice: Double,
        crackleManager: Any,
        placementsInfo: Map<AdFormat2, Pair<String, Double>>,
        closeIconDelay: Long,
        closeIconSize: Long,
        extras: Bundle,
        impFloorPrice: Int,
        impTimeout: Long,
        requestId: String,
        clipToBounds: Boolean,
        forceTestAd: Boolean
    ) {
        val isAnyAdLoaded = AtomicBoolean(false)
        val adCount = AtomicInteger(placementsInfo.size + 1)
        if (impTimeout > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, impTimeout)
        }
        TaskRunner.runOnMainThread {
            try {
                RewardedAd.load(
                    context,
                    updatedAdUnitId(adUnitId, forceTestAd),
                    getAdManagerAdRequest(floorPrice, extras),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(rewardedAd: RewardedAd) {
                            super.onAdLoaded(rewardedAd)
                            rewardedAd.responseInfo?.let { responseInfo ->
                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                            }
                            // The same acceptance rule as the interstitial load: a non-null
                            // adapter class name that differs from GMA_ADAPTER.
                            rewardedAd.responseInfo?.mediationAdapterClassName?.let { adapterName ->
                                if (adapterName != GMA_ADAPTER) {
                                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                                    CrackleAdManager.cacheAd(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat2.R,
                                        rewardedAd,
                                        if (impFloorPrice > 0) impFloorPrice else 55,
                                        requestId,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    rewardedAd.setOnPaidEventListener { adValue ->
                                        PaidEventReporter.report(
                                            adValue.valueMicros,
                                            1000000,
                                            onPaid
                                        )
                                    }
                                    if (isAnyAdLoaded.compareAndSet(
                                            false,
                                            true
                                        ) && adCount.get() > 0
                                    ) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                    return
                                }
                            }
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            super.onAdFailedToLoad(adError)
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                // Final failure reports the internal error and, when impFloorPrice
                                // is positive, passes the ad unit info for AdFormat2.R to
                                // AdRequestUtils.notifyExpired.
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                if (impFloorPrice > 0) {
                                    AdRequestUtils.notifyExpired(
                                        AdCacheManager.getAdUnitInfoForFormat(AdFormat2.R, requestId),
                                        context.applicationContext,
                                        floorPrice
                                    )
                                }
                            }
                        }
                    }
                )
            } catch (th: Throwable) {
                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            placementsInfo.forEach { (adFormat, data) ->
                val (adUnit, floor) = data
                val floorPrice = floor.toDouble()
                when {
                    // An interstitial add-on fills the rewarded slot. It is cached under
                    // AdFormat2.R, and showRewardedAd grants a fixed reward for it because
                    // interstitials carry no reward item.
                    adFormat is AdFormat2.I && adUnit.isNotEmpty() -> {
                        // This add-on also loads on the main thread, like the primary full-screen
                        // load.
                        TaskRunner.runOnMainThread {
                            try {
                                AdManagerInterstitialAd.load(
                                    context,
                                    updatedAdUnitId(adUnit, forceTestAd),
                                    getAdManagerAdRequest(floorPrice, extras),
                                    object : AdManagerInterstitialAdLoadCallback() {
                                        override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                                            super.onAdLoaded(interstitialAd)
                                            interstitialAd.responseInfo?.let { responseInfo ->
                                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                            }
                                            interstitialAd.responseInfo?.mediationAdapterClassName?.let { adapterName ->
                                                if (adapterName != GMA_ADAPTER) {
                                                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                                                    CrackleAdManager.cacheAd(
                                                        context.applicationContext,
                                                        getName(),
                                                        AdFormat2.R,
                                                        interstitialAd,
                                                        if (impFloorPrice > 0) impFloorPrice else 55,
                                                        requestId,
                                                        crackleAd,
                                                        "",
                                                        true
                                                    )
                                                    interstitialAd.setOnPaidEventListener { adValue ->
                                                        PaidEventReporter.report(
                                                            adValue.valueMicros,
                                                            1000000,
                                                            onPaid
                                                        )
                                                    }
                                                    if (isAnyAdLoaded.compareAndSet(
                                                            false,
                                                            true
                                                        ) && adCount.get() > 0
                                                    ) {
                                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                                    }
                                                    return
                                                }
                                            }
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                        }

                                        override fun onAdFailedToLoad(adError: LoadAdError) {
                                            super.onAdFailedToLoad(adError)
                                            // The add-on's final-failure path also notifies expiry
                                            // for the AdFormat2.R entry, since the add-on counts
                                            // toward the same request.
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                                if (impFloorPrice > 0) {
                                                    AdRequestUtils.notifyExpired(
                                                        AdCacheManager.getAdUnitInfoForFormat(AdFormat2.R, requestId),
                                                        context.applicationContext,
                                                        floorPrice
                                                    )
                                                }
                                            }
                                        }
                                    }
                                )
                            } catch (th: Throwable) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                CrackleAdManager.reportSspException(
                                    th.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    }
                    // The full-screen native add-on for rewarded follows the interstitial add-on
                    // pattern but caches under AdFormat2.R.
                    adFormat is AdFormat2.FSN && adUnit.isNotEmpty() -> {
                        TaskRunner.runBackgroundTask {
                            try {
                                val adLoader = AdLoader
                                    .Builder(context, updatedAdUnitId(adUnit, forceTestAd))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                        } else {
                                            nativeAd.responseInfo?.let { responseInfo ->
                                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                            }
                                            val crackleAd = CrackleAd(floorPrice, 0, 0)
                                            CrackleAdManager.cacheAd(
                                                context.applicationContext,
                                                getName(),
                                                AdFormat2.R,
                                                convertToCrackleNativeAd(nativeAd, context),
                                                if (impFloorPrice > 0) impFloorPrice else 55,
                                                requestId,
                                                crackleAd,
                                                "",
                                                true
                                            )
                                            nativeAd.setOnPaidEventListener { adValue ->
                                                PaidEventReporter.report(
                                                    adValue.valueMicros,
                                                    1000000,
                                                    onPaid
                                                )
                                            }
                                            if (isAnyAdLoaded.compareAndSet(
                                                    false,
                                                    true
                                                ) && adCount.get() > 0
                                            ) {
                                                crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                            }
                                        }
                                    }
                                    .withAdListener(object : AdListener() {
                                        override fun onAdClosed() {
                                            super.onAdClosed()
                                            crackleNewAdListener.onAdDismissed()
                                            onLoaded()
                                        }

                                        override fun onAdClicked() {
                                            super.onAdClicked()
                                            AdStatsTracker.recordClick(context, getName(), null)
                                            crackleNewAdListener.onAdClicked()
                                        }

                                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                            super.onAdFailedToLoad(loadAdError)
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                onLoaded()
                                                crackleNewAdListener.onAdFailedToLoad(
                                                    AdsError(loadAdError.code, loadAdError.message)
                                                )
                                            }
                                        }

                                        override fun onAdImpression() {
                                            super.onAdImpression()
                                            crackleNewAdListener.onAdDisplayed()
                                            crackleNewAdListener.onAdImpression()
                                        }
                                    })
                                    .withNativeAdOptions(
                                        NativeAdOptions
                                            .Builder()
                                            .setVideoOptions(
                                                VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()
                                            )
                                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                                            .build()
                                    )
                                    .build()
                                adLoader.loadAd(getAdManagerAdRequest(floorPrice, extras))
                            } catch (th: Throwable) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                CrackleAdManager.reportSspException(
                                    th.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    }
                    // A rewarded-interstitial add-on is also cached under AdFormat2.R, and
                    // showRewardedAd accepts RewardedInterstitialAd objects with the reward from
                    // their own reward item.
                    adFormat is AdFormat2.RI && adUnit.isNotEmpty() -> {
                        TaskRunner.runOnMainThread {
                            try {
                                RewardedInterstitialAd.load(
                                    context,
                                    updatedAdUnitId(adUnit, forceTestAd),
                                    getAdManagerAdRequest(floorPrice, extras),
                                    object : RewardedInterstitialAdLoadCallback() {
                                        override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                                            super.onAdLoaded(rewardedInterstitialAd)
                                            rewardedInterstitialAd.responseInfo?.let { responseInfo ->
                                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                            }
                                            rewardedInterstitialAd.responseInfo?.mediationAdapterClassName?.let { adapterName ->
                                                if (adapterName != GMA_ADAPTER) {
                                                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                                                    CrackleAdManager.cacheAd(
                                                        context.applicationContext,
                                                        getName(),
                                                        AdFormat2.R,
                                                        rewardedInterstitialAd,
                                                        if (impFloorPrice > 0) impFloorPrice else 55,
                                                        requestId,
                                                        crackleAd,
                                                        "",
                                                        true
                                                    )
                                                    rewardedInterstitialAd.setOnPaidEventListener { adValue ->
                                                        PaidEventReporter.report(
                                                            adValue.valueMicros,
                                                            1000000,
                                                            onPaid
                                                        )
                                                    }
                                                    if (isAnyAdLoaded.compareAndSet(
                                                            false,
                                                            true
                                                        ) && adCount.get() > 0
                                                    ) {
                                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                                    }
                                                    return
                                                }
                                            }
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                        }

                                        override fun onAdFailedToLoad(adError: LoadAdError) {
                                            super.onAdFailedToLoad(adError)
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                                if (impFloorPrice > 0) {
                                                    AdRequestUtils.notifyExpired(
                                                        AdCacheManager.getAdUnitInfoForFormat(AdFormat2.R, requestId),
                                                        context.applicationContext,
                                                        floorPrice
                                                    )
                                                }
                                            }
                                        }
                                    }
                                )
                            } catch (th: Throwable) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                CrackleAdManager.reportSspException(
                                    th.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    }
                    else -> {
                        if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            "Add on ad format called in RWD, adUnitId = $adUnit adFormat = $adFormat",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a rewarded interstitial as the primary load, with interstitial and full-screen native
     * add-ons, and caches every accepted result under AdFormat2.RI. showRewardedInterstitialAd
     * then dispatches on the runtime type. Its failure path notifies expiry for the RI entry. One
     * outcome reaches the listener through the shared flag, counter and timeout.
     */
    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onLoaded: () -> Unit,
        onPaid: (Double) -> Unit,
        floorPrice: Double,
        crackleManager: Any,
        placementsInfo: Map<AdFormat2, Pair<String, Double>>,
        closeIconDelay: Long,
        closeIconSize: Long,
        extras: Bundle,
        impFloorPrice: Int,
        impTimeout: Long,
        requestId: String,
        clipToBounds: Boolean,
        forceTestAd: Boolean
    ) {
        val isAnyAdLoaded = AtomicBoolean(false)
        val adCount = AtomicInteger(placementsInfo.size + 1)
        if (impTimeout > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, impTimeout)
        }
        TaskRunner.runOnMainThread {
            try {
                RewardedInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, forceTestAd),
                    getAdManagerAdRequest(floorPrice, extras),
                    object : RewardedInterstitialAdLoadCallback() {
                        override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                            super.onAdLoaded(rewardedInterstitialAd)
                            rewardedInterstitialAd.responseInfo?.let { responseInfo ->
                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                            }
                            // Acceptance follows the same rule as the other full-screen loads, and
                            // the primary ad is cached under AdFormat2.RI.
                            rewardedInterstitialAd.responseInfo?.mediationAdapterClassName?.let { adapterName ->
                                if (adapterName != GMA_ADAPTER) {
                                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                                    CrackleAdManager.cacheAd(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat2.RI,
                                        rewardedInterstitialAd,
                                        if (impFloorPrice > 0) impFloorPrice else 55,
                                        requestId,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    rewardedInterstitialAd.setOnPaidEventListener { adValue ->
                                        PaidEventReporter.report(
                                            adValue.valueMicros,
                                            1000000,
                                            onPaid
                                        )
                                    }
                                    if (isAnyAdLoaded.compareAndSet(
                                            false,
                                            true
                                        ) && adCount.get() > 0
                                    ) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                    return
                                }
                            }
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            super.onAdFailedToLoad(adError)
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                if (impFloorPrice > 0) {
                                    AdRequestUtils.notifyExpired(
                                        AdCacheManager.getAdUnitInfoForFormat(AdFormat2.RI, requestId),
                                        context.applicationContext,
                                        floorPrice
                                    )
                                }
                            }
                        }
                    }
                )
            } catch (th: Throwable) {
                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            placementsInfo.forEach { (adFormat, data) ->
                val (adUnit, floor) = data
                val floorPrice = floor.toDouble()
                when {
                    // An interstitial add-on cached under RI is later shown with a fixed reward of
                    // 1 by showRewardedInterstitialAd.
                    adFormat is AdFormat2.I && adUnit.isNotEmpty() -> {
                        TaskRunner.runOnMainThread {
                            try {
                                AdManagerInterstitialAd.load(
                                    context,
                                    updatedAdUnitId(adUnit, forceTestAd),
                                    getAdManagerAdRequest(floorPrice, extras),
                                    object : AdManagerInterstitialAdLoadCallback() {
                                        override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                                            super.onAdLoaded(interstitialAd)
                                            interstitialAd.responseInfo?.let { responseInfo ->
                                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                            }
                                            interstitialAd.responseInfo?.mediationAdapterClassName?.let { adapterName ->
                                                if (adapterName != GMA_ADAPTER) {
                                                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                                                    CrackleAdManager.cacheAd(
                                                        context.applicationContext,
                                                        getName(),
                                                        AdFormat2.RI,
                                                        interstitialAd,
                                                        if (impFloorPrice > 0) impFloorPrice else 55,
                                                        requestId,
                                                        crackleAd,
                                                        "",
                                                        true
                                                    )
                                                    interstitialAd.setOnPaidEventListener { adValue ->
                                                        PaidEventReporter.report(
                                                            adValue.valueMicros,
                                                            1000000,
                                                            onPaid
                                                        )
                                                    }
                                                    if (isAnyAdLoaded.compareAndSet(
                                                            false,
                                                            true
                                                        ) && adCount.get() > 0
                                                    ) {
                                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                                    }
                                                    return
                                                }
                                            }
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                        }

                                        override fun onAdFailedToLoad(adError: LoadAdError) {
                                            super.onAdFailedToLoad(adError)
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                                if (impFloorPrice > 0) {
                                                    AdRequestUtils.notifyExpired(
                                                        AdCacheManager.getAdUnitInfoForFormat(AdFormat2.RI, requestId),
                                                        context.applicationContext,
                                                        floorPrice
                                                    )
                                                }
                                            }
                                        }
                                    }
                                )
                            } catch (th: Throwable) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                CrackleAdManager.reportSspException(
                                    th.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    }
                    adFormat is AdFormat2.FSN && adUnit.isNotEmpty() -> {
                        TaskRunner.runBackgroundTask {
                            try {
                                val adLoader = AdLoader
                                    .Builder(context, updatedAdUnitId(adUnit, forceTestAd))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                        } else {
                                            nativeAd.responseInfo?.let { responseInfo ->
                                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                            }
                                            val crackleAd = CrackleAd(floorPrice, 0, 0)
                                            CrackleAdManager.cacheAd(
                                                context.applicationContext,
                                                getName(),
                                                AdFormat2.RI,
                                                convertToCrackleNativeAd(nativeAd, context),
                                                if (impFloorPrice > 0) impFloorPrice else 55,
                                                requestId,
                                                crackleAd,
                                                "",
                                                true
                                            )
                                            nativeAd.setOnPaidEventListener { adValue ->
                                                PaidEventReporter.report(
                                                    adValue.valueMicros,
                                                    1000000,
                                                    onPaid
                                                )
                                            }
                                            if (isAnyAdLoaded.compareAndSet(
                                                    false,
                                                    true
                                                ) && adCount.get() > 0
                                            ) {
                                                crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                            }
                                        }
                                    }
                                    .withAdListener(object : AdListener() {
                                        override fun onAdClosed() {
                                            super.onAdClosed()
                                            crackleNewAdListener.onAdDismissed()
                                            onLoaded()
                                        }

                                        override fun onAdClicked() {
                                            super.onAdClicked()
                                            AdStatsTracker.recordClick(context, getName(), null)
                                            crackleNewAdListener.onAdClicked()
                                        }

                                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                            super.onAdFailedToLoad(loadAdError)
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                onLoaded()
                                                crackleNewAdListener.onAdFailedToLoad(
                                                    AdsError(loadAdError.code, loadAdError.message)
                                                )
                                            }
                                        }

                                        override fun onAdImpression() {
                                            super.onAdImpression()
                                            crackleNewAdListener.onAdDisplayed()
                                            crackleNewAdListener.onAdImpression()
                                        }
                                    })
                                    .withNativeAdOptions(
                                        NativeAdOptions
                                            .Builder()
                                            .setVideoOptions(
                                                VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()
                                            )
                                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                                            .build()
                                    )
                                    .build()
                                adLoader.loadAd(getAdManagerAdRequest(floorPrice, extras))
                            } catch (th: Throwable) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                CrackleAdManager.reportSspException(
                                    th.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    }
                    else -> {
                        if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            "Add on ad format called in RWI, adUnitId = $adUnit adFormat = $adFormat",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads an app-open ad as the primary load, with full-screen native add-ons only. Results are
     * shown later through showAppOpenAd. The shared flag, counter and timeout give one outcome,
     * and the final failure notifies expiry for the AO entry when impFloorPrice is positive.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onLoaded: () -> Unit,
        onPaid: (Double) -> Unit,
        floorPrice: Double,
        crackleAppOpen: Any,
        placementsInfo: Map<AdFormat2, Pair<String, Double>>,
        closeIconDelay: Long,
        closeIconSize: Long,
        extras: Bundle,
        impFloorPrice: Int,
        impTimeout: Long,
        requestId: String,
        clipToBounds: Boolean,
        forceTestAd: Boolean
    ) {
        // Claimed by the first accepted ad or by the timeout, exactly as in the other load
        // methods.
        val isAnyAdLoaded = AtomicBoolean(false)
        // App-open results are enqueued under AdFormat2.AO, as are its full-screen native
        // add-ons and its failed-ad records.
        val adCount = AtomicInteger(placementsInfo.size + 1)
        if (impTimeout > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, impTimeout)
        }
        TaskRunner.runOnMainThread {
            try {
                // AppOpenAd.load takes the Ad Manager request built here; the request's price
                // targeting and extras match those of the other formats.
                AppOpenAd.load(
                    context,
                    updatedAdUnitId(adUnitId, forceTestAd),
                    getAdManagerAdRequest(floorPrice, extras),
                    object : AppOpenAdLoadCallback() {
                        override fun onAdLoaded(appOpenAd: AppOpenAd) {
                            super.onAdLoaded(appOpenAd)
                            appOpenAd.responseInfo?.let { responseInfo ->
                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                            }
                            // A null or GMA_ADAPTER adapter class name sends the ad to the
                            // decrement below instead of the cache.
                            appOpenAd.responseInfo?.mediationAdapterClassName?.let { adapterName ->
                                if (adapterName != GMA_ADAPTER) {
                                    val crackleAd = CrackleAd(floorPrice, 0, 0)
                                    CrackleAdManager.cacheAd(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat2.AO,
                                        appOpenAd,
                                        if (impFloorPrice > 0) impFloorPrice else 55,
                                        requestId,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    appOpenAd.setOnPaidEventListener { adValue ->
                                        PaidEventReporter.report(
                                            adValue.valueMicros,
                                            1000000,
                                            onPaid
                                        )
                                    }
                                    if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                    return
                                }
                            }
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                if (impFloorPrice > 0) {
                                    AdRequestUtils.notifyExpired(
                                        AdCacheManager.getAdUnitInfoForFormat(AdFormat2.AO, requestId),
                                        context.applicationContext,
                                        floorPrice
                                    )
                                }
                            }
                        }
                    }
                )
            } catch (th: Throwable) {
                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
        try {
            placementsInfo.forEach { (adFormat, data) ->
                val (adUnit, floor) = data
                val floorPrice = floor.toDouble()
                when {
                    // Only full-screen native add-ons are supported for app-open. Other placements
                    // are counted as failed and reported under "APO".
                    adFormat is AdFormat2.FSN && adUnit.isNotEmpty() -> {
                        TaskRunner.runBackgroundTask {
                            try {
                                val adLoader = AdLoader
                                    .Builder(context, updatedAdUnitId(adUnit, forceTestAd))
                                    .forNativeAd { nativeAd ->
                                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                            }
                                        } else {
                                            nativeAd.responseInfo?.let { responseInfo ->
                                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                            }
                                            val crackleAd = CrackleAd(floorPrice, 0, 0)
                                            CrackleAdManager.cacheAd(
                                                context.applicationContext,
                                                getName(),
                                                AdFormat2.AO,
                                                convertToCrackleNativeAd(nativeAd, context),
                                                if (impFloorPrice > 0) impFloorPrice else 55,
                                                requestId,
                                                crackleAd,
                                                "",
                                                true
                                            )
                                            nativeAd.setOnPaidEventListener { adValue ->
                                                PaidEventReporter.report(
                                                    adValue.valueMicros,
                                                    1000000,
                                                    onPaid
                                                )
                                            }
                                            if (isAnyAdLoaded.compareAndSet(
                                                    false,
                                                    true
                                                ) && adCount.get() > 0
                                            ) {
                                                crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                            }
                                        }
                                    }
                                    .withAdListener(object : AdListener() {
                                        override fun onAdClosed() {
                                            super.onAdClosed()
                                            crackleNewAdListener.onAdDismissed()
                                            onLoaded()
                                        }

                                        override fun onAdClicked() {
                                            super.onAdClicked()
                                            AdStatsTracker.recordClick(context, getName(), null)
                                            crackleNewAdListener.onAdClicked()
                                        }

                                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                            super.onAdFailedToLoad(loadAdError)
                                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                                onLoaded()
                                                crackleNewAdListener.onAdFailedToLoad(
                                                    AdsError(loadAdError.code, loadAdError.message)
                                                )
                                            }
                                        }

                                        override fun onAdImpression() {
                                            super.onAdImpression()
                                            crackleNewAdListener.onAdDisplayed()
                                            crackleNewAdListener.onAdImpression()
                                        }
                                    })
                                    .withNativeAdOptions(
                                        NativeAdOptions
                                            .Builder()
                                            .setVideoOptions(
                                                VideoOptions.Builder().setStartMuted(isFullScreenMuted.get()).build()
                                            )
                                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                                            .build()
                                    )
                                    .build()
                                adLoader.loadAd(getAdManagerAdRequest(floorPrice, extras))
                            } catch (th: Throwable) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                                CrackleAdManager.reportSspException(
                                    th.stackTraceToString(),
                                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                                )
                            }
                        }
                    }
                    else -> {
                        if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                        CrackleAdManager.reportSspException(
                            "Add on ad format called in APO, adUnitId = $adUnit adFormat = $adFormat",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads a unified slot with one AdLoader that accepts a native ad or an AdManagerAdView sized
     * from every requested format. Unlike loadBannerAd, native results are cached unrendered as
     * CrackleNativeAd, views may be wrapped in a UnifiedViewContainer, and placementsInfo is not
     * read, so there are no add-ons. The shared flag, single-count counter and timeout give one
     * outcome.
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onLoaded: () -> Unit,
        onPaid: (Double) -> Unit,
        floorPrice: Double,
        crackleViewContainer: Any,
        placementsInfo: Map<AdFormat2, Pair<String, Double>>,
        closeIconDelay: Long,
        closeIconSize: Long,
        extras: Bundle,
        impFloorPrice: Int,
        impTimeout: Long,
        disableAutoRefresh: Boolean,
        requestId: String,
        shouldPlay: String,
        tag: String,
        clipToBounds: Boolean,
        forceTestAd: Boolean
    ) {
        val isAnyAdLoaded = AtomicBoolean(false)
        // With no add-on loads, the count starts at 1, so the first failure or rejection ends the
        // request.
        val adCount = AtomicInteger(1)
        if (impTimeout > 0L) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }, impTimeout)
        }
        TaskRunner.runBackgroundTask {
            try {
                // The collapsible value comes from the unified formats U, LU and AU, mirroring the
                // B, LB and AB choice in loadBannerAd.
                val adManagerAdRequest = when (val format = adFormat[0]) {
                    is AdFormat2.U -> getAdManagerAdRequest(floorPrice, extras, format.p)
                    is AdFormat2.LU -> getAdManagerAdRequest(floorPrice, extras, format.p)
                    is AdFormat2.AU -> getAdManagerAdRequest(floorPrice, extras, format.p)
                    else -> getAdManagerAdRequest(floorPrice, extras)
                }
                var adTag = tag
                val impressionTime = Ref.LongRef()
                val builder = AdLoader
                    .Builder(context, updatedAdUnitId(adUnitId, forceTestAd))
                    .forNativeAd { nativeAd ->
                        if (nativeAd.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        } else {
                            adTag = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(adTag).append('_'))
                            nativeAd.responseInfo?.let { responseInfo ->
                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                            }
                            val crackleAd = CrackleAd(floorPrice, 0, 0)
                            // The native is cached under the first requested format as a
                            // CrackleNativeAd, leaving rendering to the host, with false as the
                            // last argument.
                            CrackleAdManager.cacheAd(
                                context.applicationContext,
                                getName(),
                                adFormat[0],
                                convertToCrackleNativeAd(nativeAd, context),
                                if (impFloorPrice > 0) impFloorPrice else 55,
                                requestId,
                                crackleAd,
                                adTag,
                                false
                            )
                            nativeAd.setOnPaidEventListener { adValue ->
                                PaidEventReporter.report(
                                    adValue.valueMicros,
                                    1000000,
                                    onPaid
                                )
                            }
                            if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                            }
                        }
                    }
                    .forAdManagerAdView(
                        { adManagerAdView ->
                            if (adManagerAdView.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                            } else {
                                adTag = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(adTag).append('_'))
                                adManagerAdView.responseInfo?.let { responseInfo ->
                                    CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                }
                                if (adManagerAdView.parent != null) {
                                    (adManagerAdView.parent as? ViewGroup)?.removeAllViews()
                                }
                                val crackleAd = CrackleAd(
                                    floorPrice,
                                    adManagerAdView.adSize?.width ?: 320,
                                    adManagerAdView.adSize?.height ?: 250
                                )
                                val view: ViewGroup =
                                    if (closeIconSize > 0L) {
                                        // The close-icon wrapper here is a UnifiedViewContainer
                                        // that shares impressionTime, which onAdImpression fills
                                        // in.
                                        UnifiedViewContainer(context, impressionTime, closeIconSize).apply {
                                            layoutParams = FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                Gravity.CENTER
                                            )
                                            addView(adManagerAdView)
                                        }
                                    } else {
                                        adManagerAdView
                                    }
                                // View results are cached with true as the last argument, while
                                // native results from the same loader pass false.
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    adFormat[0],
                                    listOf(view),
                                    if (impFloorPrice > 0) impFloorPrice else 55,
                                    requestId,
                                    crackleAd,
                                    adTag,
                                    true
                                )
                                adManagerAdView.setOnPaidEventListener { adValue ->
                                    PaidEventReporter.report(
                                        adValue.valueMicros,
                                        1000000,
                                        onPaid
                                    )
                                }
                                if (isAnyAdLoaded.compareAndSet(false, true) && adCount.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                                }
                            }
                        },
                        *adFormat.flatMap { af -> af.toAdManagerAdSize(context) }.toTypedArray()
                    )
                    .withAdListener(object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            crackleNewAdViewAdListener.onAdClosed()
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            AdStatsTracker.recordClick(context, getName(), null)
                            crackleNewAdViewAdListener.onAdClicked()
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                                onLoaded()
                                crackleNewAdViewAdListener.onAdFailedToLoad(
                                    AdsError(loadAdError.code, loadAdError.message)
                                )
                            }
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                            if (closeIconSize > 0L) {
                                impressionTime.element = System.currentTimeMillis()
                            }
                            crackleNewAdViewAdListener.onAdImpression()
                        }
                    })
                    .withNativeAdOptions(
                        NativeAdOptions
                            .Builder()
                            .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                            .build()
                    )
                    .build()
                builder.loadAd(adManagerAdRequest)
            } catch (th: Throwable) {
                if (adCount.decrementAndGet() == 0 && !isAnyAdLoaded.get()) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Shows a cached interstitial result on the UI thread. An AdManagerInterstitialAd gets a
     * full-screen callback and is shown directly. A CrackleNativeAd is rendered with the
     * full-screen template and handed to CrackleAdManager.showFullScreenAd. Any other object, or
     * any exception, ends with onAdFailedToShow carrying the internal error.
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onShow: () -> Unit,
        onPaid: (Double) -> Unit,
        delay: Int
    ) {
        // runOnUiThread makes the show safe to request from any thread, and all listener calls
        // made directly here happen on the UI thread.
        activity.runOnUiThread {
            try {
                when (ad) {
                    is AdManagerInterstitialAd -> {
                        ad.apply {
                            // The callback is installed before show so that the first events, such
                            // as a failure to show, are not missed.
                            fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                    crackleNewAdListener.onAdDisplayed()
                                }

                                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                    super.onAdFailedToShowFullScreenContent(error)
                                    crackleNewAdListener.onAdFailedToShow(
                                        AdsError(
                                            error.code,
                                            error.message
                                        )
                                    )
                                }

                                // Dismissal is reported to the listener and then signalled through
                                // onShow.
                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    crackleNewAdListener.onAdDismissed()
                                    onShow.invoke()
                                }

                                override fun onAdClicked() {
                                    super.onAdClicked()
                                    crackleNewAdListener.onAdClicked()
                                }

                                override fun onAdImpression() {
                                    super.onAdImpression()
                                    crackleNewAdListener.onAdImpression()
                                }
                            }
                            show(activity)
                        }
                        // Returning from the lambda skips the onAdFailedToShow fallback at its
                        // end; only the unknown-type and exception paths reach it.
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        // The full-screen template binds headline, body, advertiser, icon, media,
                        // rating and call-to-action but no options view.
                        val viewBinder = CrackleNativeAdViewBinder
                            .Builder(R.layout.fsn_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        // The rendered view is built with the application context and handed to
                        // CrackleAdManager.showFullScreenAd along with the activity, the delay and
                        // the original ad. Display events for natives come from the AdLoader
                        // listener set at load time, not from here.
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            showNativeAd(activity.applicationContext, ad, viewBinder),
                            null,
                            crackleAdListener,
                            delay,
                            ad,
                            crackleNewAdListener = crackleNewAdListener
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        // An unrecognised object is reported with its string form and then falls
                        // through to the failure callback.
                        CrackleAdManager.reportSspException(
                            "adInterstitial=$ad",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            } catch (th: Throwable) {
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            // Reached only when no branch returned, meaning an unknown ad type or a thrown
            // exception, so the caller always hears that the show did not happen.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Shows a cached app-open result on the UI thread. It has the same dispatch and fallback as
     * showInterstitialAd, but an AppOpenAd reports onAdDisplayed from its impression callback and
     * installs no showed-content handler.
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onShow: () -> Unit,
        onPaid: (Double) -> Unit,
        delay: Int
    ) {
        activity.runOnUiThread {
            try {
                when (ad) {
                    is AppOpenAd -> {
                        ad.apply {
                            fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                    super.onAdFailedToShowFullScreenContent(error)
                                    crackleNewAdListener.onAdFailedToShow(
                                        AdsError(
                                            error.code,
                                            error.message
                                        )
                                    )
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    crackleNewAdListener.onAdDismissed()
                                    onShow.invoke()
                                }

                                override fun onAdClicked() {
                                    super.onAdClicked()
                                    crackleNewAdListener.onAdClicked()
                                }

                                // onAdDisplayed is sent on the impression, and no separate
                                // onAdImpression is forwarded for app-open ads.
                                override fun onAdImpression() {
                                    super.onAdImpression()
                                    crackleNewAdListener.onAdDisplayed()
                                }
                            }
                            show(activity)
                        }
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val viewBinder = CrackleNativeAdViewBinder
                            .Builder(R.layout.fsn_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            showNativeAd(activity.applicationContext, ad, viewBinder),
                            null,
                            crackleAdListener,
                            delay,
                            ad,
                            crackleNewAdListener = crackleNewAdListener
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException(
                            "adAppOpen=$ad",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            } catch (th: Throwable) {
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Shows a cached rewarded-slot result on the UI thread. It handles four runtime types,
     * matching what loadRewardedAd caches under AdFormat2.R: RewardedAd, AdManagerInterstitialAd,
     * CrackleNativeAd and RewardedInterstitialAd. Unknown types or exceptions fall through to
     * onAdFailedToShow with the internal error.
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onShow: () -> Unit,
        onPaid: (Double) -> Unit,
        delay: Int
    ) {
        activity.runOnUiThread {
            try {
                when (ad) {
                    is RewardedAd -> {
                        ad.apply {
                            fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                    crackleNewAdListener.onAdDisplayed()
                                }

                                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                    super.onAdFailedToShowFullScreenContent(error)
                                    crackleNewAdListener.onAdFailedToShow(
                                        AdsError(
                                            error.code,
                                            error.message
                                        )
                                    )
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    crackleNewAdListener.onAdDismissed()
                                    onShow.invoke()
                                }

                                override fun onAdClicked() {
                                    super.onAdClicked()
                                    crackleNewAdListener.onAdClicked()
                                }

                                override fun onAdImpression() {
                                    super.onAdImpression()
                                    crackleNewAdListener.onAdImpression()
                                }
                            }
                            // The reward reaches the listener with the amount and type from the
                            // ad's RewardItem, when the SDK decides the user earned it.
                            show(activity) { rewardItem ->
                                crackleUserRewardListener.onUserRewarded(
                                    CrackleReward(
                                        rewardItem.amount,
                                        rewardItem.type
                                    )
                                )
                            }
                        }
                        return@runOnUiThread
                    }
                    is AdManagerInterstitialAd -> {
                        ad.apply {
                            fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                    super.onAdFailedToShowFullScreenContent(error)
                                    crackleNewAdListener.onAdFailedToShow(
                                        AdsError(
                                            error.code,
                                            error.message
                                        )
                                    )
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    crackleNewAdListener.onAdDismissed()
                                    onShow.invoke()
                                }

                                override fun onAdClicked() {
                                    super.onAdClicked()
                                    crackleNewAdListener.onAdClicked()
                                }

                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                    // An interstitial has no reward item, so a reward of amount 1
                                    // with an empty type is granted as soon as the ad shows. It is
                                    // granted right after onAdDisplayed.
                                    run({
                                        // Displayed is reported before the reward, so listeners
                                        // see the ad as shown when the grant arrives.
                                        crackleNewAdListener.onAdDisplayed()
                                        crackleUserRewardListener.onUserRewarded(
                                            CrackleReward(
                                                1,
                                                ""
                                            )
                                        )
                                    })
                                }

                                override fun onAdImpression() {
                                    super.onAdImpression()
                                    crackleNewAdListener.onAdImpression()
                                }
                            }
                            show(activity)
                        }
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val viewBinder = CrackleNativeAdViewBinder
                            .Builder(R.layout.fsn_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        // For natives the reward listener is handed to
                        // CrackleAdManager.showFullScreenAd, which decides when to grant it; this
                        // method only passes it along.
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            showNativeAd(activity.applicationContext, ad, viewBinder),
                            null,
                            crackleAdListener,
                            delay,
                            ad,
                            crackleUserRewardListener,
                            crackleNewAdListener
                        )
                        return@runOnUiThread
                    }
                    is RewardedInterstitialAd -> {
                        ad.apply {
                            fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                    super.onAdFailedToShowFullScreenContent(error)
                                    crackleNewAdListener.onAdFailedToShow(
                                        AdsError(
                                            error.code,
                                            error.message
                                        )
                                    )
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    crackleNewAdListener.onAdDismissed()
                                    onShow.invoke()
                                }

                                override fun onAdClicked() {
                                    super.onAdClicked()
                                    crackleNewAdListener.onAdClicked()
                                }

                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                    crackleNewAdListener.onAdDisplayed()
                                }

                                override fun onAdImpression() {
                                    super.onAdImpression()
                                    crackleNewAdListener.onAdImpression()
                                }
                            }
                            // Rewarded interstitials use their own RewardItem, like RewardedAd,
                            // rather than the fixed grant used for interstitials.
                            show(activity) { rewardItem ->
                                crackleUserRewardListener.onUserRewarded(
                                    CrackleReward(
                                        rewardItem.amount,
                                        rewardItem.type
                                    )
                                )
                            }
                        }
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException(
                            "adRewarded=$ad",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            } catch (th: Throwable) {
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            // This is the same fallback as in the other show methods: reached only when no branch
            // returned.
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Shows a cached rewarded-interstitial result on the UI thread. It handles
     * RewardedInterstitialAd with its own reward item, AdManagerInterstitialAd with a fixed reward
     * of amount 1 and empty type at display time, and CrackleNativeAd through the full-screen
     * template. Unknown types or exceptions end in onAdFailedToShow.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onShow: () -> Unit,
        onPaid: (Double) -> Unit,
        delay: Int
    ) {
        activity.runOnUiThread {
            try {
                when (ad) {
                    is RewardedInterstitialAd -> {
                        ad.apply {
                            fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                    super.onAdFailedToShowFullScreenContent(error)
                                    crackleNewAdListener.onAdFailedToShow(
                                        AdsError(
                                            error.code,
                                            error.message
                                        )
                                    )
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    crackleNewAdListener.onAdDismissed()
                                    onShow.invoke()
                                }

                                override fun onAdClicked() {
                                    super.onAdClicked()
                                    crackleNewAdListener.onAdClicked()
                                }

                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                    crackleNewAdListener.onAdDisplayed()
                                }

                                override fun onAdImpression() {
                                    super.onAdImpression()
                                    crackleNewAdListener.onAdImpression()
                                }
                            }
                            show(activity) { rewardItem ->
                                crackleUserRewardListener.onUserRewarded(
                                    CrackleReward(
                                        rewardItem.amount,
                                        rewardItem.type
                                    )
                                )
                            }
                        }
                        return@runOnUiThread
                    }
                    is AdManagerInterstitialAd -> {
                        ad.apply {
                            fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                                    super.onAdFailedToShowFullScreenContent(error)
                                    crackleNewAdListener.onAdFailedToShow(
                                        AdsError(
                                            error.code,
                                            error.message
                                        )
                                    )
                                }

                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    crackleNewAdListener.onAdDismissed()
                                    onShow.invoke()
                                }

                                override fun onAdClicked() {
                                    super.onAdClicked()
                                    crackleNewAdListener.onAdClicked()
                                }

                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                    // As in showRewardedAd's interstitial branch, the interstitial
                                    // stands in for a rewarded format, so displayed is sent first
                                    // and the fixed reward of 1 follows at once.
                                    run({
                                        crackleNewAdListener.onAdDisplayed()
                                        crackleUserRewardListener.onUserRewarded(
                                            CrackleReward(
                                                1,
                                                ""
                                            )
                                        )
                                    })
                                }

                                override fun onAdImpression() {
                                    super.onAdImpression()
                                    crackleNewAdListener.onAdImpression()
                                }
                            }
                            show(activity)
                        }
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val viewBinder = CrackleNativeAdViewBinder
                            .Builder(R.layout.fsn_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            showNativeAd(activity.applicationContext, ad, viewBinder),
                            null,
                            crackleAdListener,
                            delay,
                            ad,
                            crackleUserRewardListener,
                            crackleNewAdListener
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException(
                            "adRewardedInterstitial=$ad",
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            } catch (th: Throwable) {
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
            crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
        }
    }

    /**
     * Destroys banner or unified views on the main thread. Only ViewGroups are handled: destroyAds
     * walks them for AdManagerAdView and NativeAdView children. Any other object is reported by
     * class name and left alone.
     */
    override fun destroyBannerAd(any: Any) {
        TaskRunner.runOnMainThread {
            try {
                when (any) {
                    is ViewGroup -> {
                        destroyAds(any)
                    }
                    else -> {
                        CrackleAdManager.reportSspException(
                            "destroyBannerAd?any=" + any.javaClass.name,
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                }
            } catch (th: Throwable) {
                CrackleAdManager.reportSspException(
                    th.stackTraceToString(),
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Destroys the NativeAd wrapped in a CrackleNativeAd. When the wrapped object is not a
     * NativeAd, the cast yields null and nothing happens.
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        try {
            (ad.ad as? NativeAd)?.destroy()
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Renders a native ad into a NativeAdView using the layout and view ids from the binder. Each
     * asset is bound in its own try: when the binder id is -1 the asset is skipped, and a missing
     * view throws through !! and is only reported, so one broken slot does not stop the others.
     * Missing asset values hide their view. Non-NativeAd input or an outer exception returns an
     * empty FrameLayout.
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                val nativeAdView = NativeAdView(context)
                // The MediaView is created up front but enters the layout only when the ad has
                // media content and the binder has a media id.
                val mediaView = MediaView(context)
                // The layout is inflated with no parent, so its root layout params are not
                // resolved against a container before it is added to the NativeAdView.
                LayoutInflater
                    .from(context)
                    .inflate(crackleNativeAdViewBinder.layoutResourceId, null).also {
                    try {
                        if (crackleNativeAdViewBinder.headlineTextViewId != -1) {
                            val headlineTextView =
                                it.findViewById<TextView>(crackleNativeAdViewBinder.headlineTextViewId)!!
                            if (nativeAd.headline != null) {
                                headlineTextView.text = nativeAd.headline
                                nativeAdView.headlineView = headlineTextView
                            } else {
                                // INVISIBLE keeps the empty headline's space, so the template's
                                // layout does not shift.
                                headlineTextView.visibility = View.INVISIBLE
                            }
                        }
                    } catch (th: Throwable) {
                        CrackleAdManager.reportSspException(
                            th.stackTraceToString(),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                    try {
                        if (crackleNativeAdViewBinder.callToActionButtonId != -1) {
                            val callToActionView =
                                it.findViewById<View>(crackleNativeAdViewBinder.callToActionButtonId)!!
                            // A call-to-action view that is not a TextView, such as a custom
                            // button layout, is registered without text. A TextView gets the text.
                            // Either way nothing is registered when the ad has no call to action,
                            // and the view is hidden.
                            if (callToActionView !is TextView && nativeAd.callToAction != null) {
                                nativeAdView.callToActionView = callToActionView
                            } else if (callToActionView is TextView && nativeAd.callToAction != null) {
                                callToActionView.text = nativeAd.callToAction
                                nativeAdView.callToActionView = callToActionView
                            } else {
                                callToActionView.visibility = View.INVISIBLE
                            }
                        }
                    } catch (th: Throwable) {
                        CrackleAdManager.reportSspException(
                            th.stackTraceToString(),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                    try {
                        if (crackleNativeAdViewBinder.mediaContentViewGroupId != -1) {
                            val mediaContentViewGroup =
                                it.findViewById<ViewGroup>(crackleNativeAdViewBinder.mediaContentViewGroupId)!!
                            if (nativeAd.mediaContent != null) {
                                mediaView.mediaContent = nativeAd.mediaContent
                                // The media view is added to the template's media container and
                                // registered with the NativeAdView so the SDK can show the image
                                // or video.
                                mediaContentViewGroup?.addView(mediaView)
                                nativeAdView.mediaView = mediaView
                            } else {
                                mediaContentViewGroup.visibility = View.INVISIBLE
                            }
                        }
                    } catch (th: Throwable) {
                        CrackleAdManager.reportSspException(
                            th.stackTraceToString(),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                    try {
                        if (crackleNativeAdViewBinder.bodyTextViewId != -1) {
                            val bodyTextView =
                                it.findViewById<TextView>(crackleNativeAdViewBinder.bodyTextViewId)!!
                            if (nativeAd.body != null) {
                                bodyTextView.text = nativeAd.body
                                nativeAdView.bodyView = bodyTextView
                            } else {
                                bodyTextView.visibility = View.INVISIBLE
                            }
                        }
                    } catch (th: Throwable) {
                        CrackleAdManager.reportSspException(
                            th.stackTraceToString(),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                    try {
                        if (crackleNativeAdViewBinder.iconImageViewId != -1) {
                            val iconImageView =
                                it.findViewById<ImageView>(crackleNativeAdViewBinder.iconImageViewId)!!
                            if (nativeAd.icon != null) {
                                iconImageView.setImageDrawable(nativeAd.icon?.drawable)
                                nativeAdView.iconView = iconImageView
                            } else {
                                // The icon uses GONE instead of INVISIBLE, so the space it would
                                // take is released when the ad has no icon.
                                iconImageView.visibility = View.GONE
                            }
                        }
                    } catch (th: Throwable) {
                        CrackleAdManager.reportSspException(
                            th.stackTraceToString(),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                    // Decided in its own try so an exception while reading the rating simply
                    // leaves it false and skips the rating block.
                    var hasStarRating = false
                    try {
                        hasStarRating = (crackleNativeAdViewBinder.starRatingContentViewGroupId != -1)
                                && (nativeAd.starRating != null)
                    } catch (th: Throwable) {
                        CrackleAdManager.reportSspException(
                            th.stackTraceToString(),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                    if (hasStarRating) {
                        try {
                            val starRatingViewGroup =
                                it.findViewById<ViewGroup>(crackleNativeAdViewBinder.starRatingContentViewGroupId)!!
                            val starRating = nativeAd.starRating?.toFloat()
                            // Only ratings above 4 are shown: 4.5 adds a five-star RatingBar to
                            // the frame, while 4.0 or 3.8 hide the frame with GONE. Failures in
                            // this block are dropped without a report.
                            if (starRating != null && starRating > 4f) {
                                starRatingViewGroup.visibility = View.VISIBLE
                                val ratingView = RatingBar(context)
                                ratingView.numStars = 5
                                ratingView.rating = starRating
                                starRatingViewGroup.addView(ratingView)
                                nativeAdView.starRatingView = starRatingViewGroup
                            } else {
                                starRatingViewGroup.visibility = View.GONE
                            }
                        } catch (th: Throwable) {}
                    }
                    try {
                        // A single view shows the store name when one is present, and otherwise
                        // the advertiser. It is registered under whichever role matches what it
                        // shows.
                        if (crackleNativeAdViewBinder.advertiserTextViewId != -1) {
                            val advertiserTextView =
                                it.findViewById<TextView>(crackleNativeAdViewBinder.advertiserTextViewId)!!
                            if (!nativeAd.store.isNullOrEmpty()) {
                                advertiserTextView.text = nativeAd.store
                                nativeAdView.storeView = advertiserTextView
                            } else if (!nativeAd.advertiser.isNullOrEmpty()) {
                                advertiserTextView.text = nativeAd.advertiser
                                nativeAdView.advertiserView = advertiserTextView
                            } else {
                                advertiserTextView.visibility = View.INVISIBLE
                            }
                        }
                    } catch (th: Throwable) {
                        CrackleAdManager.reportSspException(
                            th.stackTraceToString(),
                            "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                        )
                    }
                    // setNativeAd runs after every asset view has been registered, so the SDK sees
                    // the final set of views. The inflated layout is then attached as the
                    // NativeAdView's only child.
                    nativeAdView.setNativeAd(nativeAd)
                    nativeAdView.removeAllViews()
                    nativeAdView.addView(it)
                }
                return nativeAdView
            } else {
                CrackleAdManager.reportSspException(
                    "adNative=$ad",
                    "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
                )
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        // The empty FrameLayout keeps the return type non-null for callers when binding was not
        // possible.
        return FrameLayout(context)
    }

    /**
     * Only full-screen natives need explicit cleanup here; library interstitial objects passed in
     * are left as they are. This report tag uses getSdkVersion, which gives the same version text
     * as the other tags.
     */
    override fun destroyInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + getSdkVersion() + "&av=1.2.7.0"
            )
        }
    }

    override fun destroyRewardedAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + getSdkVersion() + "&av=1.2.7.0"
            )
        }
    }

    override fun destroyRewardedInterstitialAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + getSdkVersion() + "&av=1.2.7.0"
            )
        }
    }

    override fun destroyAppOpenAd(ad: Any) {
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + getSdkVersion() + "&av=1.2.7.0"
            )
        }
    }

    /**
     * Registers the WebView with the Mobile Ads SDK so it can serve ads to content shown in that
     * WebView.
     */
    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    /**
     * Binds a native ad to views the caller has already built, instead of inflating a template.
     * With mainView, the views are taken by position from clickableViews (icon, headline,
     * advertiser, body, call to action), so fewer than five entries throw and return an empty
     * FrameLayout. Without mainView, views are matched by tag, and the media view's parent
     * receives the NativeAdView.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        mainView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        var mediaViewV = mediaView
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                // The NativeAdView uses the container's context. Only the final fallback
                // FrameLayout uses the context parameter.
                val nativeAdView = NativeAdView(container.context)
                if (mainView != null) {
                    nativeAdView.addView(mainView)
                    nativeAdView.iconView = clickableViews[0]
                    nativeAdView.headlineView = clickableViews[1]
                    nativeAdView.advertiserView = clickableViews[2]
                    nativeAdView.bodyView = clickableViews[3]
                    nativeAdView.callToActionView = clickableViews[4]
                    // A MediaView is registered as media and an ImageView as the main image; any
                    // other view type is left unregistered.
                    if (mediaViewV is MediaView) {
                        nativeAdView.mediaView = mediaViewV
                    } else if (mediaViewV is ImageView) {
                        nativeAdView.imageView = mediaViewV
                    }
                    nativeAdView.setNativeAd(nativeAd)
                    return nativeAdView
                } else {
                    // Views are matched to ad assets by their Int tag.
                    clickableViews.forEach { view ->
                        val tag = view.tag ?: return@forEach
                        // A tag that is not an Int throws here, and the outer catch then returns
                        // an empty FrameLayout. Int tags other than 1, 3, 4, 5 and 8 are ignored.
                        when (tag as Int) {
                            1 -> {
                                nativeAdView.headlineView = view
                            }
                            8 -> {
                                nativeAdView.advertiserView = view
                            }
                            3 -> {
                                nativeAdView.iconView = view
                            }
                            4 -> {
                                nativeAdView.bodyView = view
                            }
                            5 -> {
                                nativeAdView.callToActionView = view
                            }
                        }
                    }
                    // Everything below depends on the media view having a ViewGroup parent.
                    // Otherwise the NativeAdView is returned without setNativeAd being called and
                    // without being attached anywhere.
                    if (mediaViewV != null && mediaViewV.parent != null && mediaViewV.parent is ViewGroup) {
                        val adMediaContainer = mediaViewV.parent as ViewGroup
                        // The media view is detached from its container before it moves into the
                        // NativeAdView, because a view can have only one parent.
                        adMediaContainer.removeView(mediaViewV)
                        // Only RelativeLayout and FrameLayout parents take the NativeAdView with
                        // match-parent params. Other container types receive a manually measured
                        // and laid-out view instead.
                        val isAttachedToDecorView = adMediaContainer is RelativeLayout
                                || adMediaContainer is FrameLayout
                        if (!isAttachedToDecorView && mediaViewV is MediaView) {
                            val mediaContent = mediaViewV.mediaContent
                            // For a video MediaView in another kind of container, the media
                            // content is set again from the ad and a PlaceholderMediaView takes
                            // its place in the NativeAdView.
                            if (mediaContent != null && mediaContent.hasVideoContent()) {
                                val wrapper: View = PlaceholderMediaView(container.context)
                                mediaViewV.mediaContent = nativeAd.mediaContent
                                mediaViewV = wrapper
                            }
                        }
                        nativeAdView.addView(
                            mediaViewV,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                        if (mediaViewV is MediaView) {
                            nativeAdView.mediaView = mediaViewV
                        } else if (mediaViewV is ImageView) {
                            nativeAdView.imageView = mediaViewV
                        }
                        nativeAdView.setNativeAd(nativeAd)
                        val layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        if (isAttachedToDecorView) {
                            adMediaContainer.addView(nativeAdView, layoutParams)
                        } else {
                            // The container may not lay out the new child itself, so the
                            // NativeAdView is measured and laid out at exactly the container's
                            // current width and height before being added. A container not yet
                            // laid out gives 0x0.
                            nativeAdView.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    adMediaContainer.width,
                                    View.MeasureSpec.EXACTLY
                                ),
                                View.MeasureSpec.makeMeasureSpec(
                                    adMediaContainer.height,
                                    View.MeasureSpec.EXACTLY
                                )
                            )
                            nativeAdView.layout(0, 0, adMediaContainer.width, adMediaContainer.height)
                            adMediaContainer.addView(nativeAdView)
                        }
                    }
                    return nativeAdView
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        return FrameLayout(context)
    }

    /**
     * The muting flag for full-screen natives is true for any volume other than exactly 1.0. For
     * example, 0.5 and 0.0 both mute later full-screen native loads, while 1.0 clears the flag.
     * The SDK's app volume is set to the same value, and any exception is dropped.
     */
    override fun setAppVolume(context: Context, volume: Double) {
        try {
            isFullScreenMuted.set(volume != 1.0)
            MobileAds.setAppVolume(volume.toFloat())
        } catch (th: Throwable) {}
    }

    /**
     * Returns the fixed test ad unit when forceTestAd is set or CrackleSettings.isTestAdEnabled is
     * exactly true. A null setting counts as disabled, so the real unit id is used.
     */
    private fun updatedAdUnitId(adUnitId: String, forceTestAd: Boolean): String {
        if (CrackleSettings.isTestAdEnabled != true && !forceTestAd) {
            return adUnitId
        }
        return "/YOUR_NETWORK_CODE/Publisher_TestMode"
    }

    /**
     * Converts dp to whole pixels by rounding to the nearest value: 50 dp at density 2.625 is
     * 131.25, plus 0.5 gives 131.75, which truncates to 131. At density 3.0, 320 dp gives exactly
     * 960.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Builds one Ad Manager request from a floor price, the caller's extras and an optional
     * collapsible value. Each part sits in its own try so one bad extra cannot stop the request,
     * and the builder is always returned built, even if every step failed.
     */
    private fun getAdManagerAdRequest(
        price: Double,
        extras: Bundle,
        collapsible: String = ""
    ): AdManagerAdRequest {
        val requestBuilder = AdManagerAdRequest.Builder()
        try {
            // The floor is sent in hundredths, rounded up. The tiny subtraction absorbs
            // floating-point noise: 1.1 * 100 is 110.00000000000001, which would round up to 111
            // but gives 110 here. 1.234 gives 124, and a price of 0 gives 0, so no "fp" key is
            // sent.
            val priceRule = ceil((price * 100) - 0.000000001).toInt()
            if (priceRule != 0) {
                requestBuilder.addCustomTargeting("fp", priceRule.toString())
            }
            // Every extra except content_url becomes custom targeting, including request_agent and
            // i, which are also applied below. Values that are not strings make getString return
            // null and are skipped.
            extras.keySet().forEach {
                if (it != "content_url") {
                    extras.getString(it)?.let { value ->
                        requestBuilder.addCustomTargeting(it, value)
                    }
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        // content_url is applied as the request's content URL and kept out of targeting; an empty
        // value is ignored.
        try {
            extras.getString("content_url")?.let { contentUrl ->
                if (contentUrl.isNotEmpty()) {
                    requestBuilder.setContentUrl(contentUrl)
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            extras.getString("request_agent")?.let { requestAgent ->
                if (requestAgent.isNotEmpty()) {
                    requestBuilder.setRequestAgent(requestAgent)
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        // The "i" extra, when non-empty, is set as the publisher-provided id.
        try {
            extras.getString("i")?.let { id ->
                if (id.isNotEmpty()) {
                    requestBuilder.setPublisherProvidedId(id)
                }
            }
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        try {
            val bundle = Bundle()
            // Network extras for the AdMob adapter: "npa" = "1" when GDPR consent is explicitly
            // false, "rdp" = 1 when do-not-track is explicitly true, and "collapsible" when given.
            // A null setting adds nothing, and the bundle is attached even when it is empty.
            CrackleSettings.gdprConsent?.let { gdprConsent ->
                if (!gdprConsent) {
                    bundle.putString("npa", "1")
                }
            }
            CrackleSettings.doNotTrackStatus?.let { dnt ->
                if (dnt) {
                    bundle.putInt("rdp", 1)
                }
            }
            if (collapsible.isNotEmpty()) {
                bundle.putString("collapsible", collapsible)
            }
            requestBuilder
                .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        } catch (th: Throwable) {
            CrackleAdManager.reportSspException(
                th.stackTraceToString(),
                "ssp=s" + getName() + "&core=1.2.7&sv=" + MobileAds.getVersion() + "&av=1.2.7.0"
            )
        }
        return requestBuilder.build()
    }

    /**
     * Recursively destroys ad views found inside a view tree. Depth is counted from the root:
     * views at levels 0 through 5 are examined and deeper ones are not, which bounds the
     * recursion. An ad view is destroyed without its children being walked.
     */
    private fun destroyAds(view: View?, priority: Int = 0) {
        if (priority > 5) {
            return
        }
        when (view) {
            is AdManagerAdView -> {
                view.destroy()
            }
            is NativeAdView -> {
                view.destroy()
            }
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    destroyAds(view.getChildAt(i), priority + 1)
                }
            }
            else -> {}
        }
    }

    /**
     * Maps a requested format to the sizes an AdManagerAdView may be served in. Fixed formats list
     * their main size first with smaller fallbacks; for example LB allows LARGE_BANNER, BANNER,
     * 300x50 and 300x100. CB and CU use their own w and h, the adaptive formats defer to
     * adaptiveAdSizes, and anything else allows only BANNER.
     */
    private fun AdFormat2.toAdManagerAdSize(context: Context): List<AdSize> {
        return when (this) {
            is AdFormat2.B, is AdFormat2.U -> listOf(AdSize.BANNER, AdSize(300, 50))
            is AdFormat2.LB, is AdFormat2.LU -> listOf(AdSize.LARGE_BANNER, AdSize.BANNER, AdSize(300, 50), AdSize(300, 100))
            is AdFormat2.RB, is AdFormat2.RU -> listOf(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, AdSize(300, 50), AdSize(300, 100))
            is AdFormat2.LeB, is AdFormat2.LeU -> listOf(AdSize.LEADERBOARD, AdSize.BANNER, AdSize(300, 50))
            is AdFormat2.CB -> listOf(AdSize(this.w, this.h))
            is AdFormat2.CU -> listOf(AdSize(this.w, this.h))
            is AdFormat2.AB -> adaptiveAdSizes(context, this.w, this.t)
            is AdFormat2.AU -> adaptiveAdSizes(context, this.w, this.t)
            else -> listOf(AdSize.BANNER)
        }
    }

    /**
     * Copies a NativeAd's text and image assets into a CrackleNativeAd, keeping the NativeAd
     * itself in ad for later binding and destruction. Only the first image, when present, is
     * copied. A new MediaView is bound to the ad's media content, and hasVideoContent stays null
     * when there is no media.
     */
    private fun convertToCrackleNativeAd(nativeAd: NativeAd, context: Context): CrackleNativeAd {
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
            media = MediaView(context).also {
                it.mediaContent = nativeAd.mediaContent
            },
            hasVideoContent = nativeAd.mediaContent?.hasVideoContent()
        )
    }
}
