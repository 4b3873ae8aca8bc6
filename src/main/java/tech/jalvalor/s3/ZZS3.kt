/*
 * Connects the SSP contract to the Google Mobile Ads SDK with Ad Manager requests. It reports what
 * it supports, loads native, banner, unified, interstitial, rewarded, rewarded interstitial and
 * app open ads, caches each fill through CrackleAdManager, and later shows or destroys the cached
 * objects. Every load follows one pattern: an AtomicInteger counts the requests still pending (the
 * main unit plus any add-on units), an AtomicBoolean marks the request as settled, and an optional
 * delayed task reports a timeout. The first success or the timeout claims the boolean, and a
 * failure reports only when the counter reaches zero while the request is still unsettled.
 * Requests come from getAdManagerAdRequest and unit ids from updatedAdUnitId, and the companion's
 * mute flag, set by init or setAppVolume, is read by later native full-screen loads.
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
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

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
import tech.jalvalor.core_sdk.core.AdLoadListener
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Used through the companion's single instance. Apart from the companion's mute flag, it keeps no
 * state between calls: every load builds its own counters, id holders and listeners. Almost every
 * public method catches Throwable and sends the stack trace to CrackleAdManager.reportSspException
 * with a tag made from getName, the SDK version and the adapter version. Because of this, a
 * failure inside the SDK turns into a reported error and an AdsError callback instead of a crash
 * in the host app.
 */
@Keep
class ZZS3 : SSP {

    /**
     * Holds the state shared by every call in the process: the one instance handed out to callers
     * and the full-screen mute flag read by the native add-on loads.
     */
    @Keep
    companion object {
        /**
         * Compared with mediationAdapterClassName on every response. A fill that came through this
         * adapter class is never cached or reported as loaded. It is counted as a failed slot in
         * the pending counter, the same as a load error.
         */
        private const val GMA_ADAPTER = "tech.jalvalor.customadapter.CrackleMediationAdapter"

        @get:Keep
        val instance = ZZS3()
        /**
         * Starts false. init sets it to true when CrackleSettings.isVideoMuted is true, and
         * setAppVolume sets it on every call. The interstitial, app open, rewarded and rewarded
         * interstitial paths read it once, when each native add-on loader is built, as the
         * start-muted video option.
         */
        private val isFullScreenMuted = AtomicBoolean(false)
    }


    /**
     * Returns the sspName for this ad provider
     * @return sspName
     */
    override fun getName(): String {
        // This name is sent as ssp=s3 in every exception tag, passed to every cacheAd and
        // showFullScreenAd call, and stamped into each CrackleNativeAd by
        // convertToCrackleNativeAd.
        return "3"
    }

    /**
     * Checks if this SSP provides test id, to check monetisation integration using CrackleTestAd
     * @return true if supported otherwise false
     */
    override fun isCrackleTestAdSupported(): Boolean {
        return true
    }

    /**
     * Checks if this SSP requires initialisation
     * @return true if required otherwise false
     */
    override fun isInitRequired(): Boolean {
        // Returns false even though init does real work. Nothing in this class waits for onInit
        // before it loads.
        return false
    }


    /**
     * Initialises the SSP SDK in the background
     * @param context calling context
     * @param onInit callback after initialisation is done
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        initDelay: Int,
        crackleId: String,
        onInit: () -> Unit
    ) {
        // All init work runs on a background task, so this method returns at once. onInit is
        // called only from the completion callback of MobileAds.initialize, never directly.
        TaskRunner.runBackgroundTask {
            // Muting has its own try block, so a failure here does not stop the child-directed
            // setting or the SDK initialization that follow.
            try {
                // isVideoMuted is nullable, and null counts as not muted. This path only ever sets
                // the shared flag to true; it never clears it.
                if (CrackleSettings.isVideoMuted == true) {
                    isFullScreenMuted.set(true)
                    // Mutes all SDK ad audio for the whole app, not just this adapter's requests.
                    MobileAds.setAppMuted(true)
                }
            } catch (_: Throwable) {
            }
            // Has its own try block, so a failure while building the configuration still lets
            // initialization go ahead.
            try {
                if (CrackleSettings.isChildUser == true) {
                    // Copies the current global configuration with toBuilder so that any settings
                    // already there are kept and only the child-directed tag changes.
                    val updatedRequestConfiguration =
                        MobileAds.getRequestConfiguration().toBuilder()
                            .setTagForChildDirectedTreatment(
                                RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                            ).build()
                    // Runs in the same task and before initialize, so the tag is in place by the
                    // time onInit fires.
                    MobileAds.setRequestConfiguration(updatedRequestConfiguration)
                }
            } catch (_: Throwable) {
            }
            try {
                // If initialize throws, onInit is never called. The only trace of the failure is
                // the exception report below.
                MobileAds.initialize(context) {
                    onInit()
                }
            } catch (e: Throwable) {
                // Follows the tag format used across the class: ssp name, core version, the live
                // SDK version and the adapter version that getAdapterVersion returns.
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Checks if this SSP supports ad attribution from crackle side
     * @return true if supported otherwise false
     */
    override fun isAdAttributionEnabled(): Boolean {
        return false
    }

    /**
     * Returns if caching is supported by this SSP
     * @return true if supported otherwise false
     */
    override fun isCachingSupported(): Boolean {
        return true
    }


    /**
     * Returns if this SSP can handle bid requests
     * @return true if supported otherwise false
     */
    override fun isBidSupported(): Boolean {
        // Because this is false, getBid below is expected not to be called.
        return false
    }

    /**
     * Returns without touching crackleInAppListener. A caller that calls it anyway gets no
     * callback, neither success nor failure.
     */
    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat2,
        eCpm: Double,
        addOnAdUnits: Map<AdFormat2, Pair<String, Double>>,
        timeout: Long,
        isTest: Boolean,
        placementName: String,
        crackleInAppListener: AdLoadListener
    ) {
        // bidding is not supported by this SSP
    }

    /**
     * Returns if provide native ad support
     * @return true if supported otherwise false
     */
    override fun isNativeAdSupported(): Boolean {
        return true
    }

    /**
     * Returns if provide banner ad support
     * @return true if supported otherwise false
     */
    override fun isBannerAdSupported(adFormat: AdFormat2): Boolean {
        return true
    }

    /**
     * Returns if provide interstitial ad support
     * @return true if supported otherwise false
     */
    override fun isInterstitialSupported(): Boolean {
        return true
    }

    /**
     * Returns if provide rewarded ad support
     * @return true if supported otherwise false
     */
    override fun isRewardedSupported(): Boolean {
        return true
    }

    /**
     * Returns if provide rewarded interstitial ad support
     * @return true if supported otherwise false
     */
    override fun isRewardedInterstitialSupported(): Boolean {
        return true
    }

    /**
     * Returns if provide app open ad support
     * @return true if supported otherwise false
     */
    override fun isAppOpenSupported(): Boolean {
        return true
    }

    /**
     * Returns sdk version name for this SSP
     * @return sdk version
     */
    override fun getSdkVersion(): String {
        // Reads the version from the linked SDK at run time instead of using a fixed string, so it
        // follows whatever library the app bundles.
        return MobileAds.getVersion().toString()
    }

    /**
     * Returns the version of this ad adapter
     * @return adapter version
     */
    override fun getAdapterVersion(): String {
        return "1.2.7.0"
    }

    /**
     * Checks whether the GMA SDK version is newer than 23.3.0
     * @return true if compatible otherwise false
     */
    override fun isCompatibleWithPublisher(): Boolean {
        // Reads the SDK version once and compares major, minor and micro in turn.
        val version = MobileAds.getVersion()
        // Rejects 23.3.0 and everything older. For example, 22.6.0 fails on major, 23.2.9 fails on
        // minor and 23.3.0 fails on micro, so each returns false. 23.3.1, 23.4.0 and 24.0.0 all
        // pass.
        if (version.majorVersion < 23 || (version.majorVersion == 23 && version.minorVersion < 3) || (version.majorVersion == 23 && version.minorVersion == 3 && version.microVersion <= 0)) {
            return false
        }
        return true
    }

    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat2): Boolean {
        // Returns true for exactly ten formats: B, LB, RB, LeB, CB, AB, I, R, RI and AO. Any
        // other, such as N, U or FSN, returns false.
        return adFormat is AdFormat2.B ||
                adFormat is AdFormat2.LB ||
                adFormat is AdFormat2.RB ||
                adFormat is AdFormat2.LeB ||
                adFormat is AdFormat2.CB ||
                adFormat is AdFormat2.AB ||
                adFormat is AdFormat2.I ||
                adFormat is AdFormat2.R ||
                adFormat is AdFormat2.RI ||
                adFormat is AdFormat2.AO
    }


    /**
     * Enquiry whether GMA SDK supports setting floor price programmatically
     * @return true if supported otherwise false
     */
    override fun canSetFloorPriceProgrammatically(): Boolean {
        return true
    }

    /**
     * Specifies the type of values passed while sending ad reporting data
     */
    override fun canPassKeyValueInReporting(): Int {
        return 1
    }

    /**
     * Returns internal error message with code -1
     * @return AdsError
     */
    fun getInternalErrorMsg(): AdsError {
        // Builds a new AdsError with code -1 on each call. Every timeout, load failure and show
        // failure in this class reports this same error.
        return AdsError(-1, "Internal Error")
    }

    /**
     * Loads native ad with required settings, and returns to the app through listener
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        refreshTime: Long,
        adCachingDuration: Long,
        bundle: Bundle,
        roundId: Int,
        timeout: Long,
        placementName: String,
        serverSideSspRequestId: String,
        isDebug: Boolean,
        isTest: Boolean
    ) {
        // Set once, by whichever comes first: the first successful fill or the timeout task. After
        // that, no other path reports success.
        val isDone = AtomicBoolean(false)
        // Starts at 1 because a native load has only the main unit and no add-ons. Each failure
        // path takes one away.
        val total = AtomicInteger(1)
        // A timeout of zero or less schedules no timer, so the outcome depends only on the SDK
        // callbacks.
        if (timeout > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                // compareAndSet makes sure that only one of the timeout and the success path gets
                // to report.
                if (isDone.compareAndSet(false, true)) {
                    // If the count is already zero, a failure has already been reported, so the
                    // timeout stays silent instead of reporting a second failure.
                    if (total.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, timeout)
        }
        // The loader is built and started on a background task, so loadNativeAd returns before any
        // network work begins.
        TaskRunner.runBackgroundTask {
            try {
                // A mutable holder shared by the fill callback and NativeAdViewLoadCallback, so
                // the listener sees the id as the callback rewrites it.
                val adIdCustomData = Ref.ObjectRef<String>()
                adIdCustomData.element = serverSideSspRequestId
                // Uses updatedAdUnitId, so test mode swaps in the fixed test unit before the
                // request is sent.
                val builder = AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTest))
                    .forNativeAd { unifiedNativeAd ->
                        if (unifiedNativeAd.getResponseInfo()
                                ?.mediationAdapterClassName == GMA_ADAPTER
                        ) {
                            // The failure is reported only by the call that brings the count to
                            // zero, and only if nothing has settled the request. For example, with
                            // total at 1 a single adapter fill takes it to 0 and reports a
                            // failure.
                            if (total.decrementAndGet() == 0) {
                                if (!isDone.get()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                            }
                        } else {
                            // Appends an underscore to the current id, passes it to
                            // ValueFormatter.getFormattedCrackleAdId and keeps the result. That
                            // result is the id cached with this ad and seen by the listener.
                            adIdCustomData.element = ValueFormatter.getFormattedCrackleAdId(
                                StringBuilder().append(adIdCustomData.element).append('_')
                            )
                            // The response info is turned into a string and handed to
                            // processGamInteraction before the ad is cached.
                            unifiedNativeAd.getResponseInfo()
                                ?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
                            // A native ad has no fixed size, so width and height are set to 0.
                            val crackleAd = CrackleAd(eCpm, 0, 0)

                            // Cached under AdFormat2.N with the cache flag false. A roundId of
                            // zero or less is replaced by 55.
                            CrackleAdManager.cacheAd(
                                context.applicationContext,
                                getName(),
                                AdFormat2.N, convertToCrackleNativeAd(
                                    unifiedNativeAd,
                                    context
                                ), if (roundId > 0)
                                    roundId
                                else
                                    55, placementName, crackleAd, adIdCustomData.element, false
                            )
                            // The listener is attached after caching. Each paid event passes its
                            // micros value, the divisor 1000000 and onPaidEvent to
                            // PaidEventReporter.
                            unifiedNativeAd.setOnPaidEventListener() { adValue ->
                                PaidEventReporter.report(
                                    adValue.valueMicros,
                                    1000000,
                                    onPaidEvent
                                )
                            }
                            // If the timeout has already claimed isDone, the ad stays cached but
                            // onAdLoaded is not called.
                            if (isDone.compareAndSet(false, true)) {
                                if (total.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(crackleAd)
                                }
                            }
                        }
                    }
                    .withAdListener(
                        NativeAdViewLoadCallback(
                            total,
                            isDone,
                            crackleNewAdViewAdListener,
                            context,
                            adIdCustomData,
                            onFinished
                        )
                    ).withNativeAdOptions(
                        NativeAdOptions.Builder().setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(true).build()
                        ).build()
                    )
                // The request takes its floor from eCpm and its targeting from bundle, and it
                // carries no collapsible extra.
                builder.build().loadAd(getAdManagerAdRequest(eCpm, bundle))
            } catch (e: Throwable) {
                // An exception while building or starting the loader counts as a failed slot, just
                // as an SDK load failure does.
                if (total.decrementAndGet() == 0) {
                    if (!isDone.get()) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Shows native ad with required settings
     * @param context calling context
     * @param ad CrackleNativeAd
     * @param crackleNativeAdViewBinder layout and view ids to bind the ad into
     */
    override fun showNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        crackleNativeAdViewBinder: CrackleNativeAdViewBinder
    ): ViewGroup {
        // The outer try covers everything the per-asset try blocks do not. Any such failure ends
        // with the empty FrameLayout at the bottom of the method.
        try {
            val nativeAd = ad.ad
            // Only an SDK NativeAd can be bound. Anything else is reported with its string form
            // and ends in an empty FrameLayout.
            if (nativeAd is NativeAd) {
                // adView is the root that gets returned. A fresh MediaView is made on every call,
                // so a binder without a media id just leaves it unused.
                val adView = NativeAdView(context)
                val mediaView = MediaView(context)
                // Inflating with a null root means the layout's own root LayoutParams are not
                // applied. The caller's container decides the size.
                val view = LayoutInflater.from(
                    context
                )
                    .inflate(crackleNativeAdViewBinder.layoutResourceId, null)
                // Each asset has its own try block, so a missing or wrongly typed view costs only
                // that asset. The failure is reported and binding goes on with the next asset.
                try {
                    // -1 means the binder has no id for this asset. The asset is skipped and
                    // nothing in the layout changes.
                    if (crackleNativeAdViewBinder.headlineTextViewId != -1) {
                        // The !! turns an id that is missing from the layout into an exception,
                        // which the catch below reports.
                        val headlineView =
                            view.findViewById<TextView>(crackleNativeAdViewBinder.headlineTextViewId)!!
                        if (nativeAd.headline != null) {
                            headlineView.text = nativeAd.headline
                            adView.headlineView = headlineView
                        } else {
                            // INVISIBLE keeps the view's space in the layout, so the template
                            // keeps its shape when the headline is missing.
                            headlineView.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    CrackleAdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.callToActionButtonId != -1) {
                        val ctaButton = view.findViewById<View>(crackleNativeAdViewBinder.callToActionButtonId)!!
                        // A view that is not a TextView is registered as the call to action but
                        // gets no text. A TextView gets the text as well. If the ad has no call to
                        // action, the view is hidden whatever its type.
                        if (ctaButton !is TextView && nativeAd.callToAction != null) {
                            adView.callToActionView = ctaButton
                        } else if (ctaButton is TextView && nativeAd.callToAction != null) {
                            ctaButton.text = nativeAd.callToAction
                            adView.callToActionView = ctaButton
                        } else {
                            ctaButton.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    CrackleAdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    // The media content is placed in the fresh MediaView, which is added to the
                    // container from the binder and then registered on adView.
                    if (crackleNativeAdViewBinder.mediaContentViewGroupId != -1) {
                        val mediaContainer =
                            view.findViewById<ViewGroup>(crackleNativeAdViewBinder.mediaContentViewGroupId)!!
                        if (nativeAd.mediaContent != null) {
                            mediaView.setMediaContent(nativeAd.mediaContent)
                            mediaContainer?.addView(mediaView)
                            adView.mediaView = mediaView
                        } else {
                            mediaContainer.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    CrackleAdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.bodyTextViewId != -1) {
                        // Follows the headline pattern: text and registration when body is
                        // present, INVISIBLE when it is null.
                        val bodyView = view!!.findViewById<TextView>(crackleNativeAdViewBinder.bodyTextViewId)!!
                        if (nativeAd.body != null) {
                            bodyView.text = nativeAd.body
                            adView.bodyView = bodyView
                        } else {
                            bodyView.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    CrackleAdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    // Unlike the other assets, a missing icon uses GONE, so the icon's space
                    // collapses instead of being kept.
                    if (crackleNativeAdViewBinder.iconImageViewId != -1) {
                        val iconView =
                            view!!.findViewById<ImageView>(crackleNativeAdViewBinder.iconImageViewId)!!
                        if (nativeAd.icon != null) {
                            iconView.setImageDrawable(nativeAd.icon?.drawable)
                            adView.iconView = iconView
                        } else {
                            iconView.visibility = View.GONE
                        }
                    }
                } catch (e: Throwable) {
                    CrackleAdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    // The rating is handled only when the binder has an id and the ad has a value.
                    // Otherwise the rating group is left as it was inflated.
                    if (crackleNativeAdViewBinder.starRatingContentViewGroupId != -1 && nativeAd.starRating != null) {
                        // failures while filling the rating are ignored
                        try {
                            val starRatingViewGroup =
                                view.findViewById<ViewGroup>(crackleNativeAdViewBinder.starRatingContentViewGroupId)!!
                            val value = nativeAd.starRating
                            if (value != null) {
                                val rating = value.toFloat()
                                // Ratings of 4.0 or lower hide the group. For example, 4.0 hides
                                // it and 4.3 shows a five-star bar filled to 4.3.
                                if (rating <= 4.0f) {
                                    starRatingViewGroup.visibility = View.GONE
                                } else {
                                    starRatingViewGroup.visibility = View.VISIBLE
                                    // A new RatingBar is added on each call. The group itself, not
                                    // the bar, is registered as starRatingView.
                                    val ratingBar = RatingBar(context)
                                    ratingBar.numStars = 5
                                    ratingBar.rating = rating
                                    starRatingViewGroup.addView(ratingBar)
                                    adView.starRatingView = starRatingViewGroup
                                }
                            } else {
                                starRatingViewGroup.visibility = View.GONE
                            }
                        } catch (_: Throwable) {
                        }
                    }
                } catch (e: Throwable) {
                    CrackleAdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                try {
                    if (crackleNativeAdViewBinder.advertiserTextViewId != -1) {
                        val advertiserView =
                            view!!.findViewById<TextView>(crackleNativeAdViewBinder.advertiserTextViewId)!!
                        // A store name wins over the advertiser name, so when both exist only the
                        // store is shown and registered. Empty strings count as absent.
                        if (!nativeAd.store.isNullOrEmpty()) {
                            advertiserView.text = nativeAd.store
                            adView.storeView = advertiserView
                        } else if (!nativeAd.advertiser.isNullOrEmpty()) {
                            advertiserView.text = nativeAd.advertiser
                            adView.advertiserView = advertiserView
                        } else {
                            advertiserView.visibility = View.INVISIBLE
                        }
                    }
                } catch (e: Throwable) {
                    CrackleAdManager.reportSspException(
                        e.stackTraceToString(),
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
                // setNativeAd runs after every asset view is registered. removeAllViews then
                // clears adView, and the inflated layout, which holds those registered views,
                // becomes its only child.
                adView.setNativeAd(nativeAd)
                adView.removeAllViews()
                adView.addView(view)
                return adView
            } else {
                CrackleAdManager.reportSspException(
                    "adNative=${ad}",
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        // Any path that does not return the bound view ends here with an empty FrameLayout, so
        // callers always get a ViewGroup they can add.
        return FrameLayout(context)
    }

    /**
     * Shows native ad with provided ui components (for MAX)
     * @param context calling context
     * @param ad CrackleNativeAd
     * @param mainView the parent view which has all the components
     * @param container the container whose context builds the ad view
     * @param mediaView the media view
     * @param clickableViews the views that represent the ad's components
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        mainView: View?,
        container: ViewGroup,
        mediaView: View?,
        clickableViews: List<View>
    ): ViewGroup {
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                // The view is built with the container's context, not the context parameter.
                val adView = NativeAdView(container.context)
                // With a mainView present, the asset views are taken by position from
                // clickableViews instead of by tag.
                if (mainView != null) {
                    adView.addView(mainView)
                    // The fixed order is icon, headline, advertiser, body, call to action. A list
                    // with fewer than five entries throws, which the outer catch reports before
                    // returning an empty FrameLayout.
                    adView.iconView = clickableViews[0]
                    adView.headlineView = clickableViews[1]
                    adView.advertiserView = clickableViews[2]
                    adView.bodyView = clickableViews[3]
                    adView.callToActionView = clickableViews[4]
                    // The slot is picked by the media view's type. A MediaView becomes mediaView,
                    // an ImageView becomes imageView, and any other type is not registered.
                    if (mediaView is MediaView) {
                        adView.mediaView = mediaView
                    } else if (mediaView is ImageView) {
                        adView.imageView = mediaView
                    }
                    // This path returns adView with mainView inside it but attached to no parent,
                    // so the caller has to place it.
                    adView.setNativeAd(nativeAd)
                    return adView
                } else {
                    // Without a mainView, the asset views are matched by the Int in their tag.
                    clickableViews.forEach {
                        //map ui components
                        val tagId = it.tag ?: return@forEach
                        // A null tag skips the view. A tag that is not an Int throws, and the
                        // outer catch then ends the whole call with an empty FrameLayout.
                        val tag = tagId as Int
                        // Only tags 1, 3, 4, 5 and 8 are mapped. Any other value, such as 2,
                        // leaves that view unregistered.
                        when (tag) {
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
                    //take the original media view out of its parent and adjust it by type
                    var adMediaView = mediaView
                    if (adMediaView != null) {
                        // The media view is moved into adView. A view can have only one parent, so
                        // it is first taken out of its current one.
                        val originalParent = adMediaView.parent
                        if (originalParent != null && originalParent is ViewGroup) {
                            originalParent.removeView(adMediaView)
                            //video in other parents is replaced by a placeholder
                            var containsParams = (originalParent is RelativeLayout) ||
                                    (originalParent is FrameLayout)
                            // A parent that is neither RelativeLayout nor FrameLayout gets a
                            // MediaPlaceholderView in place of a MediaView that has video content.
                            // Images and MediaViews without video are moved as they are.
                            if (!containsParams && adMediaView is MediaView &&
                                adMediaView.mediaContent?.hasVideoContent() == true
                            ) {
                                val placeHolder = MediaPlaceholderView(container.context)
                                adMediaView.mediaContent = nativeAd.mediaContent
                                adMediaView = placeHolder
                            }
                            // Whatever stands in the media slot fills adView with match-parent
                            // size.
                            adView.addView(
                                adMediaView,
                                ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            )
                            // The media slot is registered by the final type, so a placeholder is
                            // registered only if it is a MediaView or an ImageView.
                            if (adMediaView is MediaView) {
                                adView.mediaView = adMediaView
                            } else if (adMediaView is ImageView) {
                                adView.imageView = adMediaView
                            }
                            // setNativeAd is called only after the clickables and the media slot
                            // are registered.
                            adView.setNativeAd(nativeAd)
                            val params = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            //relative and frame parents take the ad view with match-parent params, others get it sized to them
                            if (containsParams)
                                // In a RelativeLayout or FrameLayout parent, adView takes the
                                // media view's old place and fills the parent.
                                originalParent.addView(adView, params)
                            else {
                                //adjust the dimensions to match the parent
                                adView.measure(
                                    View.MeasureSpec.makeMeasureSpec(
                                        originalParent.width,
                                        View.MeasureSpec.EXACTLY
                                    ),
                                    View.MeasureSpec.makeMeasureSpec(
                                        originalParent.height,
                                        View.MeasureSpec.EXACTLY
                                    )
                                )
                                adView.layout(
                                    0,
                                    0,
                                    originalParent.width,
                                    originalParent.height
                                )
                                // Added without explicit params, so the parent's default layout
                                // params apply.
                                originalParent.addView(adView)
                            }

                        }
                    }
                    // adView is also returned when it was not attached anywhere, for example when
                    // mediaView is null or has no ViewGroup parent.
                    return adView
                }

            }
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
        // Reached when the ad is not an SDK NativeAd or when anything above throws.
        return FrameLayout(context)
    }

    /**
     * Loads banner ad with required settings, and returns to the app through listener
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        addOnAdUnits: Map<AdFormat2, Pair<String, Double>>,
        refreshTime: Long,
        adCachingDuration: Long,
        bundle: Bundle,
        roundId: Int,
        timeout: Long,
        isAdaptive: Boolean,
        placementName: String,
        serverSideSspRequestId: String,
        isDebug: Boolean,
        isTest: Boolean
    ) {
        // Shared by the main request and every add-on. Whichever of them fills first, or the
        // timeout, settles the whole request.
        val isDone = AtomicBoolean(false)
        // One slot for the main unit plus one for each add-on. For example, two add-ons give 3,
        // and a failure is reported only after all three slots have failed.
        val total = AtomicInteger(addOnAdUnits.size + 1)
        // Like the native path, a timeout of zero or less schedules no timer.
        if (timeout > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isDone.compareAndSet(false, true)) {
                    if (total.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, timeout)
        }
        // The main load starts on a background task. The add-on loop further down runs on the
        // calling thread in the meantime.
        TaskRunner.runBackgroundTask {
            // adFormat[0] throws on an empty list. The catch below counts that as a failed main
            // slot and reports it.
            try {
                // Only the first format shapes the request. For AdFormat2.B, LB and AB its p is
                // passed as the collapsable extra; every other format sends none.
                val request = when (val firstFormat = adFormat[0]) {
                    is AdFormat2.B -> getAdManagerAdRequest(
                        eCpm, bundle, firstFormat.p
                    )

                    is AdFormat2.LB -> getAdManagerAdRequest(
                        eCpm, bundle, firstFormat.p
                    )

                    is AdFormat2.AB -> getAdManagerAdRequest(
                        eCpm,
                        bundle,
                        firstFormat.p
                    )

                    else -> getAdManagerAdRequest(eCpm, bundle)

                }
                // Shared by the fill callbacks and AdManagerBannerListener, so the listener sees
                // the id as each fill rewrites it.
                val adIdCustomData = Ref.ObjectRef<String>()
                adIdCustomData.element = serverSideSspRequestId
                // One shared long cell, handed to both the wrapper views and
                // AdManagerBannerListener, so they work on the same value.
                val reference = Ref.LongRef()
                // One loader accepts two kinds of response: a native ad, which is drawn into a
                // template, and an AdManagerAdView, which is used as it is.
                val builder = AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTest))
                    .forNativeAd { unifiedNativeAd ->
                        if (unifiedNativeAd.getResponseInfo()
                                ?.mediationAdapterClassName == GMA_ADAPTER
                        ) {
                            // An adapter fill counts as a failed slot, as in loadNativeAd.
                            if (total.decrementAndGet() == 0) {
                                if (!isDone.get()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                            }
                        } else {
                            // The id is rewritten on every fill, so the cached id comes from the
                            // latest fill in this request.
                            adIdCustomData.element = ValueFormatter.getFormattedCrackleAdId(
                                StringBuilder().append(adIdCustomData.element).append('_')
                            )
                            //convert native ad to view
                            val bannerAdView = RelativeLayout(context).apply {
                                // The default frame is 320 by 50 dp, centred, converted to pixels
                                // with dpToPx.
                                layoutParams = FrameLayout.LayoutParams(
                                    context.dpToPx(320f),
                                    context.dpToPx(50f)
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                            }
                            // CrackleAd holds the dp numbers, not pixels. Its width and height
                            // change below for the medium and rectangle cases.
                            val crackleAd = CrackleAd(eCpm, 320, 50)
                            // The default binder uses the banner template without body, media or
                            // rating.
                            var nativeAdViewBinder = CrackleNativeAdViewBinder.Builder(
                                R.layout.native_banner_layout_template
                            ).setHeadlineTextViewId(R.id.headline_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setOptionsContentViewGroupId(R.id.options_view)
                                .setCallToActionButtonId(R.id.cta).build()
                            // The template follows the first requested format only, even when
                            // several formats were asked for.
                            val bannerFormat = adFormat[0]
                            // AdFormat2.LB, or AdFormat2.AB whose t is "large_anchored", gets a 320
                            // by 100 dp frame and the large template.
                            val isMedium =
                                bannerFormat is AdFormat2.LB || (bannerFormat is AdFormat2.AB && bannerFormat.t == "large_anchored")
                            // AdFormat2.RB, or AdFormat2.AB whose t is "inline", gets a 300 by 250
                            // dp frame and a rectangle template chosen by media aspect ratio.
                            val isRectangle =
                                bannerFormat is AdFormat2.RB || (bannerFormat is AdFormat2.AB && bannerFormat.t == "inline")
                            // Only the height changes, to 100 dp, and the template gains body and
                            // rating but still has no media.
                            if (isMedium) {
                                bannerAdView.layoutParams = FrameLayout.LayoutParams(
                                    context.dpToPx(320f),
                                    context.dpToPx(100f)
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                crackleAd.height = 100
                                nativeAdViewBinder = CrackleNativeAdViewBinder.Builder(
                                    R.layout.native_large_layout_template
                                ).setHeadlineTextViewId(R.id.headline_txt)
                                    .setBodyTextViewId(R.id.body_txt)
                                    .setAdvertiserTextViewId(R.id.secondary_txt)
                                    .setIconImageViewId(R.id.ad_icon)
                                    .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                    .setOptionsContentViewGroupId(R.id.options_view)
                                    .setCallToActionButtonId(R.id.cta).build()

                            } else if (isRectangle) {
                                // The rectangle frame is 300 by 250 dp, and CrackleAd is updated
                                // to match.
                                bannerAdView.layoutParams = FrameLayout.LayoutParams(
                                    context.dpToPx(300f),
                                    context.dpToPx(250f)
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                crackleAd.width = 300
                                crackleAd.height = 250
                                // With no media content the ratio counts as 1.0, which picks the
                                // landscape template. For example, 1.78 (16:9) picks the landscape
                                // template and 0.56 (9:16) picks the vertical one.
                                val aspectRatio =
                                    unifiedNativeAd.mediaContent?.aspectRatio ?: 1.0f
                                nativeAdViewBinder =
                                    CrackleNativeAdViewBinder.Builder(
                                        if (aspectRatio >= 1.0f) R.layout.native_rectangle_layout_template
                                        else R.layout.native_rectangle_vertical_layout_template
                                    )
                                        .setHeadlineTextViewId(R.id.headline_txt)
                                        .setBodyTextViewId(R.id.body_txt)
                                        .setAdvertiserTextViewId(R.id.secondary_txt)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setMediaContentViewGroupId(R.id.ad_media)
                                        .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                        .setOptionsContentViewGroupId(R.id.options_view)
                                        .setCallToActionButtonId(R.id.cta).build()
                            }
                            //add view to banner frame
                            bannerAdView.removeAllViews()
                            // showNativeAd returns an empty FrameLayout on failure, so a broken
                            // render still ends up in the frame and is still cached.
                            bannerAdView.addView(
                                showNativeAd(
                                    context,
                                    convertToCrackleNativeAd(unifiedNativeAd, context),
                                    nativeAdViewBinder
                                )
                            )
                            // The response info is handed to processGamInteraction after rendering
                            // and before caching.
                            unifiedNativeAd.getResponseInfo()?.let { responseInfo ->
                                CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                            }
                            // A wrapper is made only when adCachingDuration is positive. It
                            // receives the shared reference cell and the duration.
                            val wrapperView =
                                (if (adCachingDuration > 0) NativeBannerWrapper(
                                    context,
                                    reference, adCachingDuration
                                ) else null)?.apply {
                                    layoutParams = FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        gravity = Gravity.CENTER
                                    }
                                }
                            // When there is a wrapper, the cached view is the wrapper holding the
                            // frame. Otherwise it is the bare frame.
                            wrapperView?.addView(bannerAdView)

                            // Cached with the cache flag false. roundId falls back to 55 when it
                            // is not positive.
                            CrackleAdManager.cacheAd(
                                context.applicationContext,
                                getName(),
                                bannerFormat, //ad format
                                listOf(wrapperView ?: bannerAdView), //banner view
                                if (roundId > 0)
                                    roundId
                                else
                                    55,
                                placementName,
                                crackleAd,
                                adIdCustomData.element,
                                false
                            )
                            // Paid events go to PaidEventReporter in the same way as in the native
                            // path.
                            unifiedNativeAd.setOnPaidEventListener() { adValue ->
                                PaidEventReporter.report(
                                    adValue.valueMicros,
                                    1000000,
                                    onPaidEvent
                                )
                            }
                            // A fill that comes after the timeout has claimed isDone is cached but
                            // not reported.
                            if (isDone.compareAndSet(false, true)) {
                                if (total.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(
                                        crackleAd
                                    )
                                }
                            }
                        }
                    }
                // Handles a response delivered as an AdManagerAdView.
                val adViewLoadedListener = OnAdManagerAdViewLoadedListener { nativeAdView ->
                    if (nativeAdView.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                        if (total.decrementAndGet() == 0) {
                            if (!isDone.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        }
                    } else {
                        adIdCustomData.element = ValueFormatter.getFormattedCrackleAdId(
                            StringBuilder().append(adIdCustomData.element).append('_')
                        )
                        // The view is used as it is, with no template.
                        val view = nativeAdView
                        //handling inter-container case
                        if (view.parent != null) {
                            val parentView = view.parent
                            if (parentView is ViewGroup) {
                                parentView.removeAllViews()
                            }
                        }
                        // The SDK ad size gives the width and height in dp. When it is null, 320
                        // by 250 is used.
                        val crackleAd = CrackleAd(
                            eCpm,
                            view.adSize?.width ?: 320,
                            view.adSize?.height ?: 250
                        )
                        nativeAdView.responseInfo?.let {
                            CrackleAdManager.processGamInteraction(context, it.toString())
                        }
                        // Only a positive adCachingDuration creates a BannerWrapper. It shares the
                        // reference cell with AdManagerBannerListener.
                        val wrapperView = if (adCachingDuration > 0) {
                            BannerWrapper(
                                context,
                                reference,
                                adCachingDuration
                            )
                        } else null
                        // The cached view is the wrapper when there is one, otherwise the bare ad
                        // view.
                        val containingView = wrapperView ?: view
                        wrapperView?.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        wrapperView?.addView(view)
                        // Cached under the first requested format with the cache flag false,
                        // unlike the unified path, which sets it to true for the same kind of
                        // view.
                        CrackleAdManager.cacheAd(
                            context.applicationContext,
                            getName(),
                            adFormat[0], //ad format
                            listOf(containingView), //banner view
                            if (roundId > 0)
                                roundId
                            else
                                55,
                            placementName,
                            crackleAd,
                            adIdCustomData.element,
                            false
                        )
                        // The paid listener is attached to the ad view itself, not to a native ad
                        // object.
                        view.setOnPaidEventListener { adValue ->
                            PaidEventReporter.report(
                                adValue.valueMicros,
                                1000000,
                                onPaidEvent
                            )
                        }
                        // Only the first fill or the timeout settles the request. Any later fill
                        // stays cached but is silent.
                        if (isDone.compareAndSet(false, true)) {
                            if (total.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(
                                    crackleAd
                                )
                            }
                        }
                    }
                }
                // Every format in adFormat adds its sizes and the lists are flattened, so one
                // request accepts the union of them all. For example, [AdFormat2.B, AdFormat2.LB]
                // gives BANNER, 300x50, LARGE_BANNER, BANNER, 300x50, 300x100, with duplicates
                // kept.
                builder.forAdManagerAdView(
                    adViewLoadedListener,
                    *adFormat.flatMap { it.toAdManagerAdSize(context) }.toTypedArray()
                ).withAdListener(
                    AdManagerBannerListener(
                        total,
                        isDone,
                        crackleNewAdViewAdListener,
                        context,
                        adIdCustomData,
                        onFinished,
                        adCachingDuration,
                        reference
                    )
                ).withNativeAdOptions(
                    NativeAdOptions.Builder().setVideoOptions(
                        VideoOptions.Builder()
                            .setStartMuted(true).build()
                    ).build()
                ).build().loadAd(request)
            } catch (e: Throwable) {
                // Also reached when adFormat is empty or building the request throws.
                if (total.decrementAndGet() == 0) {
                    if (!isDone.get()) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        // The loop itself runs at once on the calling thread. Only the loads it starts are moved
        // to background tasks.
        try {
            for ((adFormatKey, addOnUnit) in addOnAdUnits) {
                val addOnAdUnitId = addOnUnit.first
                val cpm = addOnUnit.second
                // Only AdFormat2.FSN add-ons with a non-empty unit id are loaded here. Any other
                // add-on counts as a failed slot at once and is reported.
                val supportedAdFormat = adFormatKey is AdFormat2.FSN
                // An empty unit id or a key other than FSN takes its slot off the counter at once.
                // For example, one B add-on with total at 2 leaves 1, with the main load still
                // pending.
                if (!supportedAdFormat || addOnAdUnitId.isEmpty()) {
                    if (total.decrementAndGet() == 0) {
                        if (!isDone.get()) {
                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                    CrackleAdManager.reportSspException(
                        "Add on ad format called in BAN, adUnitId = $addOnAdUnitId adFormat = $adFormatKey",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    continue
                }
                // Each accepted add-on gets its own background task and loader.
                TaskRunner.runBackgroundTask {
                    try {
                        val adIdCustomData = Ref.ObjectRef<String>()
                        adIdCustomData.element = serverSideSspRequestId
                        // Each add-on gets its own id holder and reference cell, separate from the
                        // main request's, but shares the counters and the listener.
                        val reference = Ref.LongRef()
                        AdLoader.Builder(context, updatedAdUnitId(addOnAdUnitId, isTest))
                            .forNativeAd { unifiedNativeAd ->
                                if (unifiedNativeAd.getResponseInfo()
                                        ?.mediationAdapterClassName == GMA_ADAPTER
                                ) {
                                    if (total.decrementAndGet() == 0) {
                                        if (!isDone.get()) {
                                            crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                    }
                                } else {
                                    adIdCustomData.element = ValueFormatter.getFormattedCrackleAdId(
                                        StringBuilder().append(adIdCustomData.element).append('_')
                                    )
                                    //convert native ad to view
                                    val bannerAdView = RelativeLayout(context).apply {
                                        layoutParams = FrameLayout.LayoutParams(
                                            context.dpToPx(320f),
                                            context.dpToPx(50f)
                                        ).apply {
                                            gravity = Gravity.CENTER
                                        }
                                    }
                                    // The add-on's own cpm, not eCpm, is used as this ad's value.
                                    val crackleAd = CrackleAd(cpm, 320, 50)
                                    var nativeAdViewBinder = CrackleNativeAdViewBinder.Builder(
                                        R.layout.native_banner_layout_template
                                    ).setHeadlineTextViewId(R.id.headline_txt)
                                        .setAdvertiserTextViewId(R.id.secondary_txt)
                                        .setIconImageViewId(R.id.ad_icon)
                                        .setOptionsContentViewGroupId(R.id.options_view)
                                        .setCallToActionButtonId(R.id.cta).build()
                                    // The layout follows the main request's first format, not this
                                    // add-on's key, which is always AdFormat2.FSN at this point.
                                    val bannerFormat = adFormat[0]
                                    val isMedium =
                                        bannerFormat is AdFormat2.LB || (bannerFormat is AdFormat2.AB && bannerFormat.t == "large_anchored")
                                    val isRectangle =
                                        bannerFormat is AdFormat2.RB || (bannerFormat is AdFormat2.AB && bannerFormat.t == "inline")
                                    if (isMedium) {
                                        bannerAdView.layoutParams = FrameLayout.LayoutParams(
                                            context.dpToPx(320f),
                                            context.dpToPx(100f)
                                        ).apply {
                                            gravity = Gravity.CENTER
                                        }
                                        crackleAd.height = 100
                                        nativeAdViewBinder = CrackleNativeAdViewBinder.Builder(
                                            R.layout.native_large_layout_template
                                        ).setHeadlineTextViewId(R.id.headline_txt)
                                            .setBodyTextViewId(R.id.body_txt)
                                            .setAdvertiserTextViewId(R.id.secondary_txt)
                                            .setIconImageViewId(R.id.ad_icon)
                                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                            .setOptionsContentViewGroupId(R.id.options_view)
                                            .setCallToActionButtonId(R.id.cta).build()

                                    } else if (isRectangle) {
                                        bannerAdView.layoutParams = FrameLayout.LayoutParams(
                                            context.dpToPx(300f),
                                            context.dpToPx(250f)
                                        ).apply {
                                            gravity = Gravity.CENTER
                                        }
                                        crackleAd.width = 300
                                        crackleAd.height = 250
                                        val aspectRatio =
                                            unifiedNativeAd.mediaContent?.aspectRatio ?: 1.0f
                                        nativeAdViewBinder =
                                            CrackleNativeAdViewBinder.Builder(
                                                if (aspectRatio >= 1.0f) R.layout.native_rectangle_layout_template
                                                else R.layout.native_rectangle_vertical_layout_template
                                            )
                                                .setHeadlineTextViewId(R.id.headline_txt)
                                                .setBodyTextViewId(R.id.body_txt)
                                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                                .setIconImageViewId(R.id.ad_icon)
                                                .setMediaContentViewGroupId(R.id.ad_media)
                                                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                                                .setOptionsContentViewGroupId(R.id.options_view)
                                                .setCallToActionButtonId(R.id.cta).build()
                                    }
                                    //add view to banner frame
                                    bannerAdView.removeAllViews()
                                    // Rendering works as in the main path: a failed render leaves
                                    // an empty FrameLayout in the frame.
                                    bannerAdView.addView(
                                        showNativeAd(
                                            context,
                                            convertToCrackleNativeAd(unifiedNativeAd, context),
                                            nativeAdViewBinder
                                        )
                                    )
                                    unifiedNativeAd.getResponseInfo()?.let { responseInfo ->
                                        CrackleAdManager.processGamInteraction(context, responseInfo.toString())
                                    }
                                    // A positive adCachingDuration wraps the frame in an
                                    // AddOnNativeBannerWrapper instead of a NativeBannerWrapper.
                                    val wrapperView =
                                        (if (adCachingDuration > 0) AddOnNativeBannerWrapper(
                                            context,
                                            reference, adCachingDuration
                                        ) else null)?.apply {
                                            layoutParams = FrameLayout.LayoutParams(
                                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                                FrameLayout.LayoutParams.WRAP_CONTENT
                                            ).apply {
                                                gravity = Gravity.CENTER
                                            }
                                        }
                                    wrapperView?.addView(bannerAdView)

                                    // Cached with the cache flag true, which sets add-on fills
                                    // apart from the main fill, whose flag is false.
                                    CrackleAdManager.cacheAd(
                                        context.applicationContext,
                                        getName(),
                                        bannerFormat, //ad format
                                        listOf(wrapperView ?: bannerAdView), //banner view
                                        if (roundId > 0)
                                            roundId
                                        else
                                            55,
                                        placementName,
                                        crackleAd,
                                        adIdCustomData.element,
                                        true
                                    )
                                    unifiedNativeAd.setOnPaidEventListener() { adValue ->
                                        PaidEventReporter.report(
                                            adValue.valueMicros,
                                            1000000,
                                            onPaidEvent
                                        )
                                    }
                                    // The add-on shares isDone with the main request, so whichever
                                    // fills first reports onAdLoaded with its own CrackleAd.
                                    if (isDone.compareAndSet(false, true)) {
                                        if (total.get() > 0) {
                                            crackleNewAdViewAdListener.onAdLoaded(
                                                crackleAd
                                            )
                                        }
                                    }
                                }
                            }
                            .withAdListener(
                                AddOnBannerListener(
                                    total,
                                    isDone,
                                    crackleNewAdViewAdListener,
                                    context,
                                    adIdCustomData,
                                    onFinished,
                                    adCachingDuration,
                                    reference
                                )
                            ).withNativeAdOptions(
                                NativeAdOptions.Builder().setVideoOptions(
                                    VideoOptions.Builder()
                                        .setStartMuted(true).build()
                                ).build()
                            ).build().loadAd(getAdManagerAdRequest(cpm, bundle))
                    } catch (e: Throwable) {
                        // A failure to build or start this add-on takes one slot off the shared
                        // counter.
                        if (total.decrementAndGet() == 0) {
                            if (!isDone.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        }
                        CrackleAdManager.reportSspException(
                            e.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Only errors thrown by the loop itself land here. They are reported but not counted,
            // so a slot that was skipped this way stays pending until the timeout.
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }


    /**
     * Loads interstitial ad with required settings, and returns to the app through listener
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        addOnAdUnits: Map<AdFormat2, Pair<String, Double>>,
        refreshTime: Long,
        adCachingDuration: Long,
        bundle: Bundle,
        roundId: Int,
        timeout: Long,
        placementName: String,
        isDebug: Boolean,
        isTest: Boolean
    ) {
        // Same settled flag as the view loads. Here the listener reports only a cpm value, not a
        // CrackleAd.
        val isDone = AtomicBoolean(false)
        // Counts the main unit plus every add-on entry, including entries that the loop rejects
        // straight away.
        val total = AtomicInteger(addOnAdUnits.size + 1)
        if (timeout > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isDone.compareAndSet(false, true)) {
                    if (total.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, timeout)
        }
        // Shared failure step for every slot: take one off the counter and report the error only
        // when the count reaches zero while the request is still unsettled.
        val showError = {
            if (total.decrementAndGet() == 0) {
                if (!isDone.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }
        }
        // The interstitial load is started from the main thread.
        TaskRunner.runOnMainThread {
            try {
                // InterstitialLoadCallback receives the counters, this adapter, the cpm, the round
                // and placement, and onPaidEvent, so it takes over the outcome of the main slot.
                AdManagerInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTest),
                    getAdManagerAdRequest(eCpm, bundle),
                    InterstitialLoadCallback(
                        total,
                        isDone,
                        crackleNewAdListener,
                        context,
                        this,
                        eCpm,
                        roundId,
                        placementName,
                        onPaidEvent
                    )
                )
            } catch (e: Throwable) {
                // An exception before the load starts counts as a failed main slot.
                showError()
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        try {
            // The add-on loop runs on the calling thread, alongside the main load queued for the
            // main thread.
            for ((adFormatKey, addOnUnit) in addOnAdUnits) {
                val addOnAdUnitId = addOnUnit.first
                val cpm = addOnUnit.second
                // Interstitial loads accept only AdFormat2.FSN add-ons with a non-empty unit id.
                val supportedAdFormat = adFormatKey is AdFormat2.FSN
                // A rejected add-on uses up its slot at once and is reported with its id and
                // format key.
                if (!supportedAdFormat || addOnAdUnitId.isEmpty()) {
                    showError()
                    CrackleAdManager.reportSspException(
                        "Add on ad format called in INT, adUnitId = $addOnAdUnitId adFormat = $adFormatKey",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    continue
                }
                // Each native add-on is built and started on its own background task.
                TaskRunner.runBackgroundTask {
                    try {
                        // The start-muted option reads isFullScreenMuted when this loader is
                        // built, so a later setAppVolume call does not change this request.
                        val builder = AdLoader.Builder(
                            context,
                            updatedAdUnitId(addOnAdUnitId, isTest)
                        ).forNativeAd { nativeAd ->
                            if (nativeAd.getResponseInfo()
                                    ?.mediationAdapterClassName == GMA_ADAPTER
                            ) {
                                // An adapter fill counts as a failed slot through the shared
                                // showError step.
                                showError()
                            } else {
                                nativeAd.getResponseInfo()
                                    ?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
                                // A native fill has no fixed size, so it is cached with zero width
                                // and height.
                                val crackleAd = CrackleAd(cpm, 0, 0)
                                // Queued as AdFormat2.I with an empty id and the flag set to true.
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    AdFormat2.I,
                                    convertToCrackleNativeAd(
                                        nativeAd,
                                        context
                                    ),
                                    if (roundId > 0)
                                        roundId
                                    else
                                        55,
                                    placementName,
                                    crackleAd,
                                    "",
                                    true
                                )
                                // Paid events go through PaidEventReporter with the add-on's
                                // onPaidEvent, like the main path.
                                nativeAd.setOnPaidEventListener() { adValue ->
                                    PaidEventReporter.report(
                                        adValue.valueMicros,
                                        1000000,
                                        onPaidEvent
                                    )
                                }
                                // A native fill can settle the interstitial request before the
                                // main interstitial does. The listener then receives the add-on's
                                // cpm.
                                if (isDone.compareAndSet(false, true)) {
                                    if (total.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                            }
                        }
                            .withAdListener(
                                NativeInterstitialLoadCallback(
                                    total,
                                    isDone,
                                    crackleNewAdListener,
                                    context,
                                    onFinished
                                )
                            )
                            .withNativeAdOptions(
                                NativeAdOptions.Builder().setVideoOptions(
                                    VideoOptions.Builder()
                                        .setStartMuted(isFullScreenMuted.get()).build()
                                )
                                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                                    .build()
                            )
                        // The request's floor comes from the add-on's cpm, not from eCpm.
                        builder.build().loadAd(getAdManagerAdRequest(cpm, bundle))
                    } catch (e: Throwable) {
                        // A build or start failure for this add-on takes one slot off the shared
                        // counter.
                        showError()
                        CrackleAdManager.reportSspException(
                            e.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Only loop errors land here. They are reported without being counted.
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads App Open ad with required settings, and returns to the app through listener
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        addOnAdUnits: Map<AdFormat2, Pair<String, Double>>,
        refreshTime: Long,
        adCachingDuration: Long,
        bundle: Bundle,
        roundId: Int,
        timeout: Long,
        placementName: String,
        isDebug: Boolean,
        isTest: Boolean
    ) {
        // Same settled flag as the other full-screen loads.
        val isDone = AtomicBoolean(false)
        // One slot for the main app open unit plus one for each add-on entry.
        val total = AtomicInteger(addOnAdUnits.size + 1)
        // The timeout reports a failure only if no fill came first and a slot is still open.
        if (timeout > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isDone.compareAndSet(false, true)) {
                    if (total.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, timeout)
        }
        // The app open load is started from the main thread.
        TaskRunner.runOnMainThread {
            try {
                // AppOpenLoadCallback takes over the outcome of the main slot. Note that it
                // receives this adapter before the context, unlike the interstitial callback.
                AppOpenAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTest),
                    getAdManagerAdRequest(eCpm, bundle),
                    AppOpenLoadCallback(
                        total,
                        isDone,
                        crackleNewAdListener,
                        this,
                        context,
                        eCpm,
                        roundId,
                        placementName,
                        onPaidEvent
                    )
                )
            } catch (e: Throwable) {
                // An exception before the load starts counts as a failed main slot.
                if (total.decrementAndGet() == 0) {
                    if (!isDone.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        try {
            for ((adFormatKey, addOnUnit) in addOnAdUnits) {
                val addOnAdUnitId = addOnUnit.first
                val cpm = addOnUnit.second
                // App open loads accept only AdFormat2.FSN add-ons with a non-empty unit id.
                val supportedAdFormat = adFormatKey is AdFormat2.FSN
                // App open accepts only FSN add-ons with a non-empty id. Anything else uses up its
                // slot at once and is reported with the APO tag.
                if (!supportedAdFormat || addOnAdUnitId.isEmpty()) {
                    if (total.decrementAndGet() == 0) {
                        if (!isDone.get()) {
                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                        }
                    }
                    CrackleAdManager.reportSspException(
                        "Add on ad format called in APO, adUnitId = $addOnAdUnitId adFormat = $adFormatKey",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    continue
                }
                // Each accepted add-on loads on its own background task.
                TaskRunner.runBackgroundTask {
                    try {
                        val builder = AdLoader.Builder(
                            context,
                            updatedAdUnitId(addOnAdUnitId, isTest)
                        ).forNativeAd { nativeAd ->
                            if (nativeAd.getResponseInfo()
                                    ?.mediationAdapterClassName == GMA_ADAPTER
                            ) {
                                // An adapter fill uses up this add-on's slot without caching.
                                if (total.decrementAndGet() == 0) {
                                    if (!isDone.get()) {
                                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                    }
                                }
                            } else {
                                nativeAd.getResponseInfo()
                                    ?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
                                // The native fill is cached with zero size under AdFormat2.AO,
                                // which makes it a candidate for showAppOpenAd.
                                val crackleAd = CrackleAd(cpm, 0, 0)
                                // Queued as AdFormat2.AO with an empty id and the flag set to true.
                                CrackleAdManager.cacheAd(
                                    context.applicationContext,
                                    getName(),
                                    AdFormat2.AO,
                                    convertToCrackleNativeAd(
                                        nativeAd,
                                        context
                                    ),
                                    if (roundId > 0)
                                        roundId
                                    else
                                        55,
                                    placementName,
                                    crackleAd,
                                    "",
                                    true
                                )
                                nativeAd.setOnPaidEventListener() { adValue ->
                                    PaidEventReporter.report(
                                        adValue.valueMicros,
                                        1000000,
                                        onPaidEvent
                                    )
                                }
                                // The first fill settles the request, reporting the add-on's cpm.
                                if (isDone.compareAndSet(false, true)) {
                                    if (total.get() > 0) {
                                        crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                    }
                                }
                            }
                        }
                            .withAdListener(
                                NativeAppOpenLoadCallback(
                                    total,
                                    isDone,
                                    crackleNewAdListener,
                                    context,
                                    onFinished
                                )
                            )
                            .withNativeAdOptions(
                                NativeAdOptions.Builder().setVideoOptions(
                                    VideoOptions.Builder()
                                        .setStartMuted(isFullScreenMuted.get()).build()
                                )
                                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build()
                            )
                        // The request's floor comes from the add-on's cpm.
                        builder.build().loadAd(getAdManagerAdRequest(cpm, bundle))
                    } catch (e: Throwable) {
                        // A build or start failure takes one slot off the counter.
                        if (total.decrementAndGet() == 0) {
                            if (!isDone.get()) {
                                crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        }
                        CrackleAdManager.reportSspException(
                            e.stackTraceToString(),
                            "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Only loop errors reach here, reported without being counted.
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Loads unified ad with required settings, and returns to the app through listener
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormat: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        addOnAdUnits: Map<AdFormat2, Pair<String, Double>>,
        refreshTime: Long,
        adCachingDuration: Long,
        bundle: Bundle,
        roundId: Int,
        timeout: Long,
        isAdaptive: Boolean,
        placementName: String,
        serverSideId: String,
        serverSideSspRequestId: String,
        isDebug: Boolean,
        isTest: Boolean
    ) {
        // Same settled flag and timeout rules as loadBannerAd.
        val isDone = AtomicBoolean(false)
        // Starts at 1: addOnAdUnits is not read in this method, so only the main unit holds a
        // slot.
        val total = AtomicInteger(1)
        if (timeout > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isDone.compareAndSet(false, true)) {
                    if (total.get() > 0) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, timeout)
        }
        // The whole load runs on one background task. There is no add-on loop after it.
        TaskRunner.runBackgroundTask {
            // adFormat[0] throws on an empty list, and that exception counts as the one failed
            // slot.
            try {
                // As in the banner path, the first format decides the request. AdFormat2.U, LU and
                // AU pass their p as collapsable.
                val request = when (val firstFormat = adFormat[0]) {
                    is AdFormat2.U -> getAdManagerAdRequest(
                        eCpm, bundle, firstFormat.p
                    )

                    is AdFormat2.LU -> getAdManagerAdRequest(
                        eCpm, bundle, firstFormat.p
                    )

                    is AdFormat2.AU -> getAdManagerAdRequest(
                        eCpm,
                        bundle,
                        firstFormat.p
                    )

                    else -> getAdManagerAdRequest(eCpm, bundle)

                }
                // Shared by the fill callbacks and UnifiedBannerListener.
                val adIdCustomData = Ref.ObjectRef<String>()
                adIdCustomData.element = serverSideSspRequestId
                // Shared with each UnifiedBannerWrapper and with UnifiedBannerListener.
                val reference = Ref.LongRef()
                // One loader accepts both native and AdManagerAdView responses, as in the banner
                // path.
                val builder = AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTest))
                    .forNativeAd { unifiedNativeAd ->
                        if (unifiedNativeAd.getResponseInfo()
                                ?.mediationAdapterClassName == GMA_ADAPTER
                        ) {
                            // An adapter fill uses up the only slot, so it reports a failure
                            // unless the request is already settled.
                            if (total.decrementAndGet() == 0) {
                                if (!isDone.get()) {
                                    crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                            }
                        } else {
                            // The id is rewritten on each fill before it is cached.
                            adIdCustomData.element = ValueFormatter.getFormattedCrackleAdId(
                                StringBuilder().append(adIdCustomData.element).append('_')
                            )
                            unifiedNativeAd.getResponseInfo()
                                ?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
                            // A native fill has no fixed size, so it gets zero size.
                            val crackleAd = CrackleAd(eCpm, 0, 0)
                            // Unlike the banner path, the native object is cached under the first
                            // format without being drawn into a template, with the cache flag
                            // false.
                            CrackleAdManager.cacheAd(
                                context.applicationContext,
                                getName(),
                                adFormat[0], convertToCrackleNativeAd(
                                    unifiedNativeAd,
                                    context
                                ), if (roundId > 0)
                                    roundId
                                else
                                    55, placementName, crackleAd, adIdCustomData.element, false
                            )
                            // Paid events use the same reporter and divisor as every other path.
                            unifiedNativeAd.setOnPaidEventListener() { adValue ->
                                PaidEventReporter.report(
                                    adValue.valueMicros,
                                    1000000,
                                    onPaidEvent
                                )
                            }
                            // The first fill or the timeout settles the request.
                            if (isDone.compareAndSet(false, true)) {
                                if (total.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(
                                        crackleAd
                                    )
                                }
                            }
                        }
                    }
                // Handles a response delivered as an AdManagerAdView.
                val adViewLoadedListener = OnAdManagerAdViewLoadedListener { nativeAdView ->
                    if (nativeAdView.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                        if (total.decrementAndGet() == 0) {
                            if (!isDone.get()) {
                                crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                            }
                        }
                    } else {
                        // The id is rewritten on each fill, as in the banner path.
                        adIdCustomData.element = ValueFormatter.getFormattedCrackleAdId(
                            StringBuilder().append(adIdCustomData.element).append('_')
                        )
                        val view = nativeAdView
                        nativeAdView.responseInfo?.let {
                            CrackleAdManager.processGamInteraction(context, it.toString())
                        }
                        //handling inter-container case
                        if (view.parent != null) {
                            val parentView = view.parent
                            if (parentView is ViewGroup) {
                                parentView.removeAllViews()
                            }
                        }
                        // The size comes from the SDK ad size, or 320 by 250 dp when it is null.
                        val crackleAd = CrackleAd(
                            eCpm,
                            view.adSize?.width ?: 320,
                            view.adSize?.height ?: 250
                        )
                        // A positive adCachingDuration wraps the view in a UnifiedBannerWrapper
                        // that shares the reference cell.
                        val wrapperView = if (adCachingDuration > 0) {
                            UnifiedBannerWrapper(
                                context,
                                reference,
                                adCachingDuration
                            )
                        } else null
                        // The cached view is the wrapper when there is one, else the bare ad view.
                        val containingView = wrapperView ?: view
                        wrapperView?.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        wrapperView?.addView(view)
                        // Cached with the cache flag true, while the banner path caches the same
                        // kind of view with false.
                        CrackleAdManager.cacheAd(
                            context.applicationContext,
                            getName(),
                            adFormat[0], //ad format
                            listOf(containingView), //banner view
                            if (roundId > 0)
                                roundId
                            else
                                55,
                            placementName,
                            crackleAd,
                            adIdCustomData.element,
                            true
                        )
                        // Paid events come from the ad view's own listener.
                        view.setOnPaidEventListener { adValue ->
                            PaidEventReporter.report(
                                adValue.valueMicros,
                                1000000,
                                onPaidEvent
                            )
                        }
                        // Only the first fill or the timeout reports.
                        if (isDone.compareAndSet(false, true)) {
                            if (total.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(
                                    crackleAd
                                )
                            }
                        }
                    }
                }
                // The accepted sizes are the union of every requested format's sizes, with
                // duplicates kept, as in loadBannerAd.
                builder.forAdManagerAdView(
                    adViewLoadedListener,
                    *adFormat.flatMap { it.toAdManagerAdSize(context) }.toTypedArray()
                ).withAdListener(
                    UnifiedBannerListener(
                        total,
                        isDone,
                        crackleNewAdViewAdListener,
                        context,
                        adIdCustomData,
                        onFinished,
                        adCachingDuration,
                        reference
                    )
                ).withNativeAdOptions(
                    NativeAdOptions.Builder().setVideoOptions(
                        VideoOptions.Builder()
                            .setStartMuted(true).build()
                    ).build()
                ).build().loadAd(request)
            } catch (e: Throwable) {
                // Building, size lookup or starting the load failed, which uses up the only slot.
                if (total.decrementAndGet() == 0) {
                    if (!isDone.get()) {
                        crackleNewAdViewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Loads rewarded ad with required settings, and returns to the app through listener
     */
    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        addOnAdUnits: Map<AdFormat2, Pair<String, Double>>,
        refreshTime: Long,
        adCachingDuration: Long,
        bundle: Bundle,
        roundId: Int,
        timeout: Long,
        placementName: String,
        isDebug: Boolean,
        isTest: Boolean
    ) {
        // Same settled flag as the other full-screen loads.
        val isDone = AtomicBoolean(false)
        // One slot for the main rewarded unit plus one for each add-on entry, supported or not.
        val total = AtomicInteger(addOnAdUnits.size + 1)
        if (timeout > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isDone.compareAndSet(false, true)) {
                    if (total.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, timeout)
        }
        // Shared failure step for the main load and every add-on kind.
        val showError = {
            if (total.decrementAndGet() == 0) {
                if (!isDone.get()) {
                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                }
            }
        }
        // The rewarded load is started from the main thread.
        TaskRunner.runOnMainThread {
            try {
                // RewardedLoadCallback takes over the main slot's outcome, with the same counters
                // and metadata as the other full-screen callbacks.
                RewardedAd.load(
                    context, updatedAdUnitId(adUnitId, isTest),
                    getAdManagerAdRequest(eCpm, bundle), RewardedLoadCallback(
                        total,
                        isDone,
                        crackleNewAdListener,
                        context,
                        this,
                        eCpm,
                        roundId,
                        placementName,
                        onPaidEvent
                    )
                )
            } catch (e: Throwable) {
                // An exception before the load starts counts as a failed main slot.
                showError()
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        // Each add-on is checked against three kinds in turn. The first match starts a load and
        // continues, and a key that matches none falls through to the failure at the end.
        try {
            for ((adFormatKey, addOnUnit) in addOnAdUnits) {
                val addOnAdUnitId = addOnUnit.first
                val cpm = addOnUnit.second
                // Three add-on kinds are loaded: AdFormat2.I as an interstitial, AdFormat2.FSN as a
                // native and AdFormat2.RI as a rewarded interstitial. Each needs a non-empty unit
                // id.
                if (adFormatKey is AdFormat2.I && addOnAdUnitId.isNotEmpty()) {
                    // The interstitial add-on loads from the main thread through
                    // InterstitialAsRewardedLoadCallback, using the add-on's cpm.
                    TaskRunner.runOnMainThread {
                        try {
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnAdUnitId, isTest),
                                getAdManagerAdRequest(cpm, bundle),
                                InterstitialAsRewardedLoadCallback(
                                    total,
                                    isDone,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    cpm,
                                    roundId,
                                    placementName,
                                    onPaidEvent
                                )
                            )
                        } catch (e: Throwable) {
                            // A start failure for the interstitial add-on takes one slot off the
                            // counter.
                            showError()
                            CrackleAdManager.reportSspException(
                                e.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // A native add-on for this request loads on a background task.
                if (adFormatKey is AdFormat2.FSN && addOnAdUnitId.isNotEmpty()) {
                    TaskRunner.runBackgroundTask {
                        try {
                            val builder = AdLoader.Builder(
                                context,
                                updatedAdUnitId(addOnAdUnitId, isTest)
                            ).forNativeAd { nativeAd ->
                                if (nativeAd.getResponseInfo()
                                        ?.mediationAdapterClassName == GMA_ADAPTER
                                ) {
                                    // An adapter fill uses up this add-on's slot.
                                    showError()
                                } else {
                                    nativeAd.getResponseInfo()
                                        ?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
                                    // The native fill is cached with zero size under AdFormat2.R,
                                    // so showRewardedAd can receive it as a CrackleNativeAd.
                                    val crackleAd = CrackleAd(cpm, 0, 0)
                                    // Queued as AdFormat2.R with an empty id and the flag set to
                                    // true.
                                    CrackleAdManager.cacheAd(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat2.R,
                                        convertToCrackleNativeAd(
                                            nativeAd,
                                            context
                                        ),
                                        if (roundId > 0)
                                            roundId
                                        else
                                            55,
                                        placementName,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener() { adValue ->
                                        PaidEventReporter.report(
                                            adValue.valueMicros,
                                            1000000,
                                            onPaidEvent
                                        )
                                    }
                                    // A native add-on fill can settle the rewarded request,
                                    // reporting its own cpm.
                                    if (isDone.compareAndSet(false, true)) {
                                        if (total.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                        }
                                    }
                                }
                            }
                                .withAdListener(
                                    NativeRewardedLoadCallback(
                                        total,
                                        isDone,
                                        crackleNewAdListener,
                                        context,
                                        onFinished
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder().setVideoOptions(
                                        VideoOptions.Builder()
                                            .setStartMuted(isFullScreenMuted.get()).build()
                                    )
                                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                                        .build()
                                )
                            // The request's floor comes from the add-on's cpm.
                            builder.build().loadAd(getAdManagerAdRequest(cpm, bundle))
                        } catch (e: Throwable) {
                            showError()
                            CrackleAdManager.reportSspException(
                                e.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // A rewarded interstitial add-on loads from the main thread through
                // RewardedInterstitialAsRewardedLoadCallback.
                if (adFormatKey is AdFormat2.RI && addOnAdUnitId.isNotEmpty()) {
                    TaskRunner.runOnMainThread {
                        try {
                            RewardedInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnAdUnitId, isTest),
                                getAdManagerAdRequest(cpm, bundle),
                                RewardedInterstitialAsRewardedLoadCallback(
                                    total,
                                    isDone,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    cpm,
                                    roundId,
                                    placementName,
                                    onPaidEvent
                                )
                            )
                        } catch (e: Throwable) {
                            // A start failure for this add-on takes one slot off the counter.
                            showError()
                            CrackleAdManager.reportSspException(
                                e.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // A key that matches none of the three kinds, or one of them with an empty id,
                // uses up its slot at once and is reported with the RWD tag.
                showError()
                CrackleAdManager.reportSspException(
                    "Add on ad format called in RWD, adUnitId = $addOnAdUnitId adFormat = $adFormatKey",
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        } catch (e: Throwable) {
            // Only loop errors reach here, reported without being counted.
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }


    /**
     * Loads rewarded interstitial ad with required settings, and returns to the app through listener
     */
    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        eCpm: Double,
        adObject: Any,
        addOnAdUnits: Map<AdFormat2, Pair<String, Double>>,
        refreshTime: Long,
        adCachingDuration: Long,
        bundle: Bundle,
        roundId: Int,
        timeout: Long,
        placementName: String,
        isDebug: Boolean,
        isTest: Boolean
    ) {
        // Same settled flag as the other full-screen loads.
        val isDone = AtomicBoolean(false)
        // One slot for the main unit plus one for each add-on entry.
        val total = AtomicInteger(addOnAdUnits.size + 1)
        if (timeout > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (isDone.compareAndSet(false, true)) {
                    if (total.get() > 0) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
            }, timeout)
        }
        // The rewarded interstitial load is started from the main thread.
        TaskRunner.runOnMainThread {
            try {
                // RewardedInterstitialLoadCallbackB takes over the main slot's outcome.
                RewardedInterstitialAd.load(
                    context, updatedAdUnitId(adUnitId, isTest),
                    getAdManagerAdRequest(eCpm, bundle), RewardedInterstitialLoadCallbackB(
                        total,
                        isDone,
                        crackleNewAdListener,
                        context,
                        this,
                        eCpm,
                        roundId,
                        placementName,
                        onPaidEvent
                    )
                )
            } catch (e: Throwable) {
                // An exception before the load starts counts as a failed main slot.
                if (total.decrementAndGet() == 0) {
                    if (!isDone.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
        try {
            // Two add-on kinds are matched in turn, and anything else falls through to the failure
            // at the end of the loop body.
            for ((adFormatKey, addOnUnit) in addOnAdUnits) {
                val addOnAdUnitId = addOnUnit.first
                val cpm = addOnUnit.second
                // Two add-on kinds are loaded here: AdFormat2.I and AdFormat2.FSN, each with a
                // non-empty unit id.
                if (adFormatKey is AdFormat2.I && addOnAdUnitId.isNotEmpty()) {
                    // The interstitial add-on loads from the main thread through
                    // AdManagerInterstitialCallback, using the add-on's cpm.
                    TaskRunner.runOnMainThread {
                        try {
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(addOnAdUnitId, isTest),
                                getAdManagerAdRequest(cpm, bundle),
                                AdManagerInterstitialCallback(
                                    total,
                                    isDone,
                                    crackleNewAdListener,
                                    context,
                                    this,
                                    cpm,
                                    roundId,
                                    placementName,
                                    onPaidEvent
                                )
                            )
                        } catch (e: Throwable) {
                            // A start failure for the interstitial add-on takes one slot off the
                            // counter.
                            if (total.decrementAndGet() == 0) {
                                if (!isDone.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                            }
                            CrackleAdManager.reportSspException(
                                e.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                if (adFormatKey is AdFormat2.FSN && addOnAdUnitId.isNotEmpty()) {
                    // The native add-on loads on a background task.
                    TaskRunner.runBackgroundTask {
                        try {
                            val builder = AdLoader.Builder(
                                context,
                                updatedAdUnitId(addOnAdUnitId, isTest)
                            ).forNativeAd { nativeAd ->
                                if (nativeAd.getResponseInfo()
                                        ?.mediationAdapterClassName == GMA_ADAPTER
                                ) {
                                    // An adapter fill uses up this add-on's slot.
                                    if (total.decrementAndGet() == 0) {
                                        if (!isDone.get()) {
                                            crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                        }
                                    }
                                } else {
                                    nativeAd.getResponseInfo()
                                        ?.let { CrackleAdManager.processGamInteraction(context, it.toString()) }
                                    // The native fill is cached with zero size under AdFormat2.RI,
                                    // so showRewardedInterstitialAd can receive it as a
                                    // CrackleNativeAd.
                                    val crackleAd = CrackleAd(cpm, 0, 0)
                                    // Queued as AdFormat2.RI with an empty id and the flag set to
                                    // true.
                                    CrackleAdManager.cacheAd(
                                        context.applicationContext,
                                        getName(),
                                        AdFormat2.RI,
                                        convertToCrackleNativeAd(
                                            nativeAd,
                                            context
                                        ),
                                        if (roundId > 0)
                                            roundId
                                        else
                                            55,
                                        placementName,
                                        crackleAd,
                                        "",
                                        true
                                    )
                                    nativeAd.setOnPaidEventListener() { adValue ->
                                        PaidEventReporter.report(
                                            adValue.valueMicros,
                                            1000000,
                                            onPaidEvent
                                        )
                                    }
                                    // The first fill settles the request, reporting the add-on's
                                    // cpm.
                                    if (isDone.compareAndSet(false, true)) {
                                        if (total.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAd.eCpm)
                                        }
                                    }
                                }
                            }
                                .withAdListener(
                                    NativeRewardedInterstitialLoadCallback(
                                        total,
                                        isDone,
                                        crackleNewAdListener,
                                        context,
                                        onFinished
                                    )
                                )
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder().setVideoOptions(
                                        VideoOptions.Builder()
                                            .setStartMuted(isFullScreenMuted.get()).build()
                                    )
                                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                                        .build()
                                )
                            // The request's floor comes from the add-on's cpm.
                            builder.build().loadAd(getAdManagerAdRequest(cpm, bundle))
                        } catch (e: Throwable) {
                            // A build or start failure takes one slot off the counter.
                            if (total.decrementAndGet() == 0) {
                                if (!isDone.get()) {
                                    crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                                }
                            }
                            CrackleAdManager.reportSspException(
                                e.stackTraceToString(),
                                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                            )
                        }
                    }
                    continue
                }
                // An unmatched kind or an empty id uses up its slot at once and is reported with
                // the RWI tag.
                if (total.decrementAndGet() == 0) {
                    if (!isDone.get()) {
                        crackleNewAdListener.onAdFailedToLoad(getInternalErrorMsg())
                    }
                }
                CrackleAdManager.reportSspException(
                    "Add on ad format called in RWI, adUnitId = $addOnAdUnitId adFormat = $adFormatKey",
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        } catch (e: Throwable) {
            // Only loop errors reach here, reported without being counted.
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Shows the app open ad held by the ad object
     * @param activity calling activity
     * @param ad AppOpenAd or CrackleNativeAd object
     * @param crackleNewAdListener NewAdListener
     */
    override fun showAppOpenAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        roundId: Int
    ) {
        // Showing and building views run on the activity's UI thread. Every failure inside ends in
        // onAdFailedToShow.
        activity.runOnUiThread {
            try {
                // An SDK app open ad gets its full-screen callback before show is called, so no
                // callback from the show is missed.
                if (ad is AppOpenAd) {
                    ad.fullScreenContentCallback =
                        AppOpenFullScreenCallback(crackleNewAdListener, this, onFinished)
                    ad.show(activity)
                } else if (ad is CrackleNativeAd) {
                    // A native fill from an FSN add-on is drawn into the full-screen template with
                    // the application context. A failed render still returns an empty FrameLayout,
                    // which is passed on.
                    val view = showNativeAd(
                        activity.applicationContext,
                        ad,
                        CrackleNativeAdViewBinder.Builder(
                            R.layout.fsn_layout_template
                        ).setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta).build()
                    )
                    // The rendered view goes to the core full-screen display with no reward
                    // listener, since app open grants nothing.
                    CrackleAdManager.showFullScreenAd(
                        activity,
                        getName(),
                        view,
                        null,
                        crackleAdListener,
                        roundId,
                        ad,
                        null,
                        crackleNewAdListener
                    )
                } else {
                    // Any other object type is reported with its string form and counted as a
                    // failed show.
                    CrackleAdManager.reportSspException(
                        "adAppOpen=${ad}",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
                // An exception while showing is reported and turned into a show failure.
                crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
            }
        }
    }

    /**
     * Shows the interstitial ad held by the ad object
     * @param activity calling activity
     * @param ad interstitial object
     * @param crackleNewAdListener NewAdListener
     */
    override fun showInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        roundId: Int
    ) {
        // Runs on the activity's UI thread, so it can be called from any thread.
        activity.runOnUiThread {
            try {
                // Accepts both kinds an interstitial load can queue: the SDK interstitial and a
                // native from an AdFormat2.FSN add-on.
                if (ad is AdManagerInterstitialAd) {
                    // The full-screen callback is set before show, as in showAppOpenAd.
                    ad.fullScreenContentCallback =
                        InterstitialFullScreenCallback(crackleNewAdListener, this, onFinished)
                    ad.show(activity)
                } else if (ad is CrackleNativeAd) {
                    // A native fill is drawn into the same full-screen template with the
                    // application context.
                    val view = showNativeAd(
                        activity.applicationContext,
                        ad,
                        CrackleNativeAdViewBinder.Builder(
                            R.layout.fsn_layout_template
                        ).setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta).build()
                    )
                    // The core display gets a null reward listener for interstitials.
                    CrackleAdManager.showFullScreenAd(
                        activity,
                        getName(),
                        view,
                        null,
                        crackleAdListener,
                        roundId,
                        ad,
                        null,
                        crackleNewAdListener
                    )
                } else {
                    // An unknown ad object is reported and counted as a failed show.
                    CrackleAdManager.reportSspException(
                        "adInterstitial=${ad}",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
                // An exception while showing is reported and turned into a show failure.
                crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
            }
        }
    }

    /**
     * Shows the rewarded ad held by the ad object
     * @param activity calling activity
     * @param ad rewarded ad object
     * @param crackleNewAdListener NewAdListener
     */
    override fun showRewardedAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        roundId: Int
    ) {
        // Runs on the activity's UI thread, as the other show methods do.
        activity.runOnUiThread {
            try {
                // Accepts every kind the rewarded load can queue: RewardedAd,
                // AdManagerInterstitialAd from an AdFormat2.I add-on, a native from an AdFormat2.FSN
                // add-on, and RewardedInterstitialAd from an AdFormat2.RI add-on.
                if (ad is RewardedAd) {
                    // For a RewardedAd, the reward reaches the app through the callback passed to
                    // show, which wraps the SDK reward item's amount and type in a CrackleReward.
                    ad.fullScreenContentCallback =
                        RewardedFullScreenCallback(crackleNewAdListener, this, onFinished)
                    ad.show(activity) { rewardItem ->
                        crackleUserRewardListener.onUserRewarded(
                            CrackleReward(rewardItem.amount, rewardItem.type)
                        )
                    }
                } else if (ad is AdManagerInterstitialAd) {
                    // An interstitial has no reward callback of its own, so the reward listener is
                    // handed to RewardedInterstitialFullScreenCallback instead.
                    ad.fullScreenContentCallback =
                        RewardedInterstitialFullScreenCallback(
                            crackleNewAdListener,
                            crackleUserRewardListener,
                            this,
                            onFinished
                        )
                    ad.show(activity)
                } else if (ad is CrackleNativeAd) {
                    // A native fill is drawn into the full-screen template. The core display
                    // receives the reward listener as well.
                    val view = showNativeAd(
                        activity.applicationContext,
                        ad,
                        CrackleNativeAdViewBinder.Builder(
                            R.layout.fsn_layout_template
                        ).setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta).build()
                    )
                    CrackleAdManager.showFullScreenAd(
                        activity,
                        getName(),
                        view,
                        null,
                        crackleAdListener,
                        roundId,
                        ad,
                        crackleUserRewardListener,
                        crackleNewAdListener
                    )
                } else if (ad is RewardedInterstitialAd) {
                    // A rewarded interstitial add-on gets its own full-screen callback and passes
                    // the reward through show, like RewardedAd.
                    ad.fullScreenContentCallback =
                        RewardedInterstitialFullScreenCallback2(
                            crackleNewAdListener,
                            this,
                            onFinished
                        )
                    ad.show(activity) { rewardItem ->
                        crackleUserRewardListener.onUserRewarded(
                            CrackleReward(rewardItem.amount, rewardItem.type)
                        )
                    }
                } else {
                    // Any other object is reported and counted as a failed show.
                    CrackleAdManager.reportSspException(
                        "adRewarded=${ad}",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
                // An exception while showing is reported and turned into a show failure.
                crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
            }
        }
    }

    /**
     * Shows the rewarded interstitial ad held by the ad object
     * @param activity calling activity
     * @param ad rewarded interstitial ad object
     * @param crackleNewAdListener NewAdListener
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        ad: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        crackleUserRewardListener: CrackleUserRewardListener,
        onFinished: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        roundId: Int
    ) {
        // Runs on the activity's UI thread.
        activity.runOnUiThread {
            try {
                // The SDK rewarded interstitial passes its reward through the show callback.
                if (ad is RewardedInterstitialAd) {
                    ad.fullScreenContentCallback =
                        RewardedInterstitialFullScreenCallback3(
                            crackleNewAdListener,
                            this,
                            onFinished
                        )
                    ad.show(activity) { rewardItem ->
                        crackleUserRewardListener.onUserRewarded(
                            CrackleReward(rewardItem.amount, rewardItem.type)
                        )
                    }
                } else if (ad is AdManagerInterstitialAd) {
                    // An interstitial add-on hands the reward listener to its full-screen
                    // callback, since show takes no reward callback here.
                    ad.fullScreenContentCallback =
                        AdManagerRewardedInterstitialFullScreenCallback(
                            crackleNewAdListener,
                            crackleUserRewardListener,
                            this,
                            onFinished
                        )
                    ad.show(activity)
                } else if (ad is CrackleNativeAd) {
                    // A native fill is drawn into the full-screen template and shown with the
                    // reward listener.
                    val view = showNativeAd(
                        activity.applicationContext,
                        ad,
                        CrackleNativeAdViewBinder.Builder(
                            R.layout.fsn_layout_template
                        ).setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta).build()
                    )
                    CrackleAdManager.showFullScreenAd(
                        activity,
                        getName(),
                        view,
                        null,
                        crackleAdListener,
                        roundId,
                        ad,
                        crackleUserRewardListener,
                        crackleNewAdListener
                    )
                } else {
                    // Any other object is reported and counted as a failed show.
                    CrackleAdManager.reportSspException(
                        "adRewardedInterstitial=$ad",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                    crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
                // An exception while showing is reported and turned into a show failure.
                crackleNewAdListener.onAdFailedToShow(getInternalErrorMsg())
            }
        }
    }

    /**
     * Destroys the ad object, called when ad is closed
     * @param ad ad Object
     */
    override fun destroyInterstitialAd(ad: Any) {
        // Only a CrackleNativeAd is released, through destroyNativeAd. Any SDK full-screen object
        // passes through untouched.
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (e: Throwable) {
            // Unlike most tags in this class, the version here comes from getSdkVersion, which
            // gives the same SDK version string.
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    override fun registerWebView(webView: WebView) {
        // Registers the WebView with the SDK. There is no try block here, so any exception reaches
        // the caller.
        MobileAds.registerWebView(webView)
    }

    override fun setAppVolume(context: Context, volume: Double) {
        try {
            // Any volume other than exactly 1.0 counts as muted. For example, 0.5 or 0.0 sets the
            // flag to true and 1.0 clears it. The flag changes before the SDK call, so it changes
            // even if that call throws.
            isFullScreenMuted.set(volume != 1.0)
            // The Double volume is passed to the SDK as a Float. Errors are swallowed without a
            // report.
            MobileAds.setAppVolume(volume.toFloat())
        } catch (_: Throwable) {
        }
    }

    /**
     * Destroys the ad object, called when ad is closed
     * @param ad ad Object
     */
    override fun destroyRewardedInterstitialAd(ad: Any) {
        // Only a CrackleNativeAd is released. Other objects are left as they are.
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Destroys the ad object, called when ad is closed
     * @param ad ad Object
     */
    override fun destroyRewardedAd(ad: Any) {
        // Only a CrackleNativeAd is released. Other objects are left as they are.
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Destroys the ad object, called when ad is closed
     * @param ad ad Object
     */
    override fun destroyAppOpenAd(ad: Any) {
        // Only a CrackleNativeAd is released. Other objects are left as they are.
        try {
            if (ad is CrackleNativeAd) {
                destroyNativeAd(ad)
            }
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.0"
            )
        }
    }

    /**
     * Destroys the banner views, called when ad is closed
     * @param any ad Object
     */
    override fun destroyBannerAd(any: Any) {
        // View work is moved to the main thread, so this method can be called from any thread.
        TaskRunner.runOnMainThread {
            try {
                // A banner is expected as a ViewGroup, either the wrapper or the frame that was
                // cached. Anything else is reported with its class name and left alone.
                if (any is ViewGroup) {
                    destroyAds(any)
                } else {
                    CrackleAdManager.reportSspException(
                        "destroyBannerAd?any=${any.javaClass.name}",
                        "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                    )
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }
    }

    /**
     * Destroys the ad object, called when ad is closed
     * @param ad ad Object
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        // A CrackleNativeAd whose inner object is not an SDK NativeAd is silently skipped.
        try {
            val nativeAd = ad.ad
            if (nativeAd is NativeAd) {
                nativeAd.destroy()
            }
        } catch (e: Throwable) {
            CrackleAdManager.reportSspException(
                e.stackTraceToString(),
                "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
            )
        }
    }

    //destroys recursively the ad object to support banner ad, if ad is found in containers
    private fun destroyAds(viewGroup: View?, depth: Int = 0) {
        // The root is depth 0, so views at depths 0 to 5 are examined. For example, an
        // AdManagerAdView nested six levels below the root is not destroyed.
        if (depth > 5) return
        if (viewGroup == null) {
            return
        }
        // Each branch stops at the first ad view it meets, so nothing inside that ad view is
        // searched.
        if (viewGroup is AdManagerAdView) {
            viewGroup.destroy()
            return
        } else if (viewGroup is NativeAdView) {
            viewGroup.destroy()
            return
        } else if (viewGroup is ViewGroup) {
            // Plain containers are searched child by child, one level deeper each time.
            for (i in 0 until viewGroup.childCount) {
                destroyAds(viewGroup.getChildAt(i), depth + 1)
            }
        }
    }


    /**
     * converts dps into pixels using the device's current density
     * @return pixel value
     */
    private fun Context.dpToPx(dp: Float): Int {
        // Uses the current display density of this context's resources.
        val density = this.resources.displayMetrics.density
        // Rounds to the nearest pixel by adding 0.5 before truncation. For example, 50 dp at
        // density 2.75 gives 137.5 + 0.5 = 138 pixels, and 320 dp gives 880.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * supported ad sizes for banner
     * @return list of ad sizes
     */
    private fun AdFormat2.toAdManagerAdSize(context: Context): List<AdSize> {
        // Several sizes per format let any of them fill the request. AdFormat2.RB and RU accept
        // five sizes, from MEDIUM_RECTANGLE down to 300 by 50. AdFormat2.CB and CU accept only the
        // size built from their own w and h. Any format not listed falls back to BANNER.
        return when (this) {
            is AdFormat2.B, is AdFormat2.U -> listOf(AdSize.BANNER, AdSize(300,50))
            is AdFormat2.LB, is AdFormat2.LU -> listOf(
                AdSize.LARGE_BANNER, AdSize.BANNER, AdSize(300,50), AdSize(300,100)
            )

            is AdFormat2.RB, is AdFormat2.RU -> listOf(
                AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, AdSize(300,50), AdSize(300,100)
            )

            is AdFormat2.LeB, is AdFormat2.LeU -> listOf(
                AdSize.LEADERBOARD, AdSize.BANNER, AdSize(300,50)
            )

            is AdFormat2.CB -> listOf(
                AdSize(this.w, this.h)
            )

            is AdFormat2.CU -> listOf(
                AdSize(this.w, this.h)
            )

            is AdFormat2.AB -> {
                // An adaptive size depends on the device and orientation, so the sizes are worked
                // out from the context at request time.
                val adSize = this
                adaptiveSizes(context, adSize.w, adSize.t)
            }

            is AdFormat2.AU -> {
                val adSize = this
                adaptiveSizes(context, adSize.w, adSize.t)
            }

            else -> listOf(AdSize.BANNER)
        }
    }

    /**
     * Builds the accepted sizes for an adaptive format from a width in dp and a type string.
     */
    private fun adaptiveSizes(context: Context, width: Int, type: String): List<AdSize> {
        val list: MutableList<AdSize> = mutableListOf()
        // The type "inline" picks the inline adaptive size. Every other type, "large_anchored"
        // included, picks the anchored adaptive size for the current orientation.
        val adSize = if (type == "inline")
            AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                context,
                width
            )
        else
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context,
                width
            )
        // The adaptive size always comes first in the list.
        list.add(adSize)
        // Fixed fallbacks are added only when the width is 320 or more. For example, 300 with
        // "inline" gives just the adaptive size.
        if (width >= 320) {
            list.addAll(listOf(AdSize.BANNER, AdSize(300,50)))
            if (type == "inline")
                // For example, width 360 with "inline" gives the adaptive size, BANNER, 300x50,
                // MEDIUM_RECTANGLE, LARGE_BANNER and 300x100, six sizes in all.
                list.addAll(listOf(AdSize.MEDIUM_RECTANGLE,AdSize.LARGE_BANNER, AdSize(300,100)))
            else if (type == "large_anchored")
                // "large_anchored" adds LARGE_BANNER and 300x100. Any other type stops at the
                // adaptive size, BANNER and 300x50.
                list.addAll(listOf(AdSize.LARGE_BANNER, AdSize(300,100)))
        }
        return list
    }

    /**
     * Wraps an SDK NativeAd in the core CrackleNativeAd. The SDK object is kept as the inner ad
     * that showNativeAd, showMaxNativeAd and destroyNativeAd later unwrap.
     */
    private fun convertToCrackleNativeAd(
        nativeAd: NativeAd,
        context: Context
    ): CrackleNativeAd {
        // Text fields are copied as they are, nulls included. Only the first image is used, and
        // both its uri and drawable are null when the ad has no images.
        return CrackleNativeAd(nativeAd,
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
            media = MediaView(context).apply {
                // A new MediaView holding the ad's media content is built for every conversion.
                // hasVideoContent is null when the ad has no media content.
                mediaContent = nativeAd.mediaContent
            },
            hasVideoContent = nativeAd.mediaContent?.hasVideoContent())
    }



    /**
     * Update ad unit in case of test mode
     * @param isTest is test mode or otherwise
     * @return ad unit id
     */
    private fun updatedAdUnitId(
        adUnitId: String,
        isTest: Boolean
    ) =
        if (CrackleSettings.isTestAdEnabled == true || isTest)
            //test mode received
            "/YOUR_NETWORK_CODE/YOUR_TEST_AD_UNIT"
        else adUnitId

    /**
     * Builds the Ad Manager request shared by every load. Each section has its own try block, so a
     * failure in one still leaves the others in place, and a built request is always returned.
     */
    private fun getAdManagerAdRequest(point: Double, bundle: Bundle, collapsable: String = "") =
        AdManagerAdRequest.Builder().apply {
            try {
                // Turns the floor into a whole number of hundredths, rounded up. The tiny
                // subtraction keeps values that are already exact from being pushed up by
                // floating-point error. For example, 1.1 times 100 gives 110.00000000000001, which
                // becomes 110, and 1.234 gives 124.
                val ceilingCPM = ceil(point * 100 - 0.000000001).toInt()
                // A result of 0, for example when the floor is 0.0, adds no ct targeting.
                if (ceilingCPM != 0) {
                    addCustomTargeting("ct", ceilingCPM.toString())
                }
                // Every Bundle key except content_url becomes a custom targeting key, including
                // request_agent and x, which are also used below. getString returns null for
                // values that are not strings, so those keys are skipped.
                for (key in bundle.keySet()) {
                    if (key == "content_url") continue
                    bundle.getString(key)?.let {
                        addCustomTargeting(key, it)
                    }
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${this@ZZS3.getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            try {
                // content_url is set as the request's content URL only when it is present and not
                // empty.
                bundle.getString("content_url")?.let {
                    if (it.isNotEmpty()) {
                        setContentUrl(it)
                    }
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${this@ZZS3.getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            try {
                // A non-empty request_agent becomes the request agent.
                bundle.getString("request_agent")?.let {
                    if (it.isNotEmpty()) {
                        setRequestAgent(it)
                    }
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${this@ZZS3.getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            try {
                // A non-empty x becomes the publisher provided id.
                bundle.getString("x")?.let {
                    if (it.isNotEmpty()) {
                        setPublisherProvidedId(it)
                    }
                }
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${this@ZZS3.getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
            try {
                // These extras are attached to AdMobAdapter. The bundle is added even when it ends
                // up empty.
                val networkExtras = Bundle()
                // The value "1" goes into npa only when gdprConsent is false. Null or true adds
                // nothing.
                CrackleSettings.gdprConsent?.let { isConsent ->
                    if (!isConsent) {
                        networkExtras.putString("npa", "1")
                    }
                }
                // rdp is set to 1 only when doNotTrackStatus is true. Null or false adds nothing.
                CrackleSettings.doNotTrackStatus?.let { isConsent ->
                    if (isConsent) {
                        networkExtras.putInt("rdp", 1)
                    }
                }
                // The collapsible extra is sent only when the caller gave a non-empty value. By
                // default the parameter is empty, so no extra is sent.
                if (collapsable.isNotEmpty()) {
                    networkExtras.putString("collapsible", collapsable)
                }
                addNetworkExtrasBundle(
                    AdMobAdapter::class.java,
                    networkExtras
                )
            } catch (e: Throwable) {
                CrackleAdManager.reportSspException(
                    e.stackTraceToString(),
                    "ssp=s${this@ZZS3.getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"
                )
            }
        }.build()

}
