/*
 * Adapts the Google Mobile Ads SDK to the SSP interface. The shared ZZS20 instance initializes the
 * SDK, builds Ad Manager requests, and loads banner, unified, native, app-open, interstitial,
 * rewarded and rewarded-interstitial ads, then shows or destroys whatever it cached. Each load
 * method starts one main request and, where the format takes them, one extra request per bidPrices
 * entry. All requests in one call share an AtomicInteger of outstanding requests and an
 * AtomicBoolean that lets only the first outcome reach the listener. Loaded ads go to
 * CrackleAdManager.cacheAd instead of being returned. The show and destroy methods later receive
 * that cached object as adObject and dispatch on its runtime type.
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
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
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
 * Every cacheAd, showFullScreenAd and exception report made here passes getName(), "20", so each
 * cached object and report carries this adapter's name. Callers get the object through the
 * companion's getInstance.
 */
@Keep
class ZZS20 : SSP {
    @Keep
    companion object {
        /**
         * Compared against responseInfo.mediationAdapterClassName in every native and banner load
         * callback. A response served through this adapter class is counted as a failed request:
         * it is never cached, never gets a paid-event listener and never triggers onAdLoaded.
         */
        private const val GMA_ADAPTER = "tech.jalvalor.customadapter.CrackleMediationAdapter"
        /**
         * Eagerly created once when the companion is initialized. getInstance always returns this
         * same object, so the mute flag below and the SDK's global state are shared by every
         * caller.
         */
        private val instance = ZZS20()
        /**
         * Written by init, which sets it only when CrackleSettings.isVideoMuted is true, and by
         * setAppVolume. It is read only when building NativeAdOptions for the FSN native requests
         * of the full-screen loads. The banner, native and unified loads always start video muted,
         * whatever this flag holds.
         */
        private val isFullScreenMuted = AtomicBoolean(false)

        @Keep
        fun getInstance(): ZZS20 = instance
    }

    /**
     * Recomputed on each access, so it always reflects the current SDK version from
     * MobileAds.getVersion(). It is attached to every exception report this class sends, together
     * with the adapter name and the fixed core and adapter versions.
     */
    private val errorMsg: String
        get() = "ssp=s${getName()}&core=1.2.7&sv=${MobileAds.getVersion()}&av=1.2.7.0"

    /**
     * Lets any caught Throwable be forwarded in one call, sending the full stack trace text and
     * errorMsg to CrackleAdManager.reportSspException.
     */
    private fun Throwable.reportErrorLog() {
        CrackleAdManager.reportSspException(stackTraceToString(), errorMsg)
    }

    /**
     * Builds a new AdsError(-1, "Internal Error") on each access. Every load and show failure sent
     * to a listener uses this value, so the SDK's own LoadAdError or AdError code and message
     * never reach the listener.
     */
    private val internalErrorMsg: AdsError
        get() {
            return AdsError(-1, "Internal Error")
        }

    /**
     * Returns the VersionInfo's string form, which is the same value that errorMsg embeds after
     * sv=.
     */
    override fun getSdkVersion(): String = MobileAds.getVersion().toString()

    override fun getAdapterVersion(): String = "1.2.7.0"

    /**
     * Delegates straight to MobileAds.registerWebView for the caller's WebView; no state is kept
     * here.
     */
    override fun registerWebView(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    override fun canPassKeyValueInReporting(): Int {
        return 1
    }


    override fun getName(): String = "20"

    /**
     * Does all of its work in a single background task. Each of the three steps has its own try,
     * so a failure while applying mute or child-directed settings does not stop initialization.
     * onDone is called only from the SDK's initialization-complete callback. If
     * MobileAds.initialize throws, onDone never runs and the exception is only reported.
     */
    override fun init(
        context: Context,
        appKey: String,
        classPath: String,
        initDelay: Int,
        crackleId: String,
        onDone: () -> Unit
    ) {
        TaskRunner.runBackgroundTask {
            try {
                // Only a true value changes anything. Null or false leaves both isFullScreenMuted
                // and the SDK's app mute state as they were, so an earlier mute is not undone
                // here.
                CrackleSettings.isVideoMuted?.let { mute ->
                    if (mute) {
                        isFullScreenMuted.set(true)
                        MobileAds.setAppMuted(true)
                    }
                }
            } catch (_: Throwable) {

            }
            try {
                CrackleSettings.isChildUser?.let { childUser ->
                    if (childUser) {
                        // Starts from the SDK's current global configuration via toBuilder, so
                        // other settings already applied to MobileAds are kept and only the
                        // child-directed tag changes. Nothing happens when isChildUser is null or
                        // false.
                        val requestConfiguration = MobileAds.getRequestConfiguration()
                            .toBuilder()
                            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                            .build()
                        MobileAds.setRequestConfiguration(requestConfiguration)
                    }
                }
            } catch (_: Throwable) {

            }
            try {
                // The lambda passed to initialize is the SDK's completion listener. Its
                // initialization status argument is ignored and onDone simply runs once the SDK
                // reports completion.
                MobileAds.initialize(context) {
                    onDone()
                }
            } catch (ex: Throwable) {
                ex.reportErrorLog()
            }
        }
    }

    override fun isInitRequired(): Boolean {
        return false
    }

    /**
     * Returns true only for B, LB, RB, LeB, CB, AB, I, R, RI and AO. Every other AdFormat2,
     * including the U variants, N and FSN, gets false.
     */
    override fun isAddOnAdUnitIdSupported(adFormat: AdFormat2): Boolean {
        return adFormat is AdFormat2.B || adFormat is AdFormat2.LB || adFormat is AdFormat2.RB ||
                adFormat is AdFormat2.LeB || adFormat is AdFormat2.CB || adFormat is AdFormat2.AB || adFormat is AdFormat2.I || adFormat is AdFormat2.R || adFormat is AdFormat2.RI || adFormat is AdFormat2.AO
    }

    override fun isCachingSupported(): Boolean {
        return true
    }

    /**
     * The mute flag is set before the SDK call, and for any volume other than exactly 1.0. So 0.0
     * and 0.5 both make full-screen FSN video start muted, while only 1.0 clears the flag. The
     * Double is narrowed to Float for MobileAds.setAppVolume.
     */
    override fun setAppVolume(context: Context, volume: Double) {
        try {
            isFullScreenMuted.set(volume != 1.0)
            MobileAds.setAppVolume(volume.toFloat())
        } catch (_: Throwable) {

        }
    }

    override fun isBidSupported(): Boolean {
        return false
    }

    override fun isBannerAdSupported(adFormat: AdFormat2): Boolean {
        return true
    }

    override fun getBid(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat2,
        floorPrice: Double,
        bidPrices: Map<AdFormat2, Pair<String, Double>>,
        timeOut: Long,
        isTestMode: Boolean,
        placementAdFormat: String,
        crackleInAppListener: AdLoadListener
    ) {
    }

    // Test ad unit is used when test ads are enabled globally or for this request
    private fun updatedAdUnitId(adUnitId: String, isTestMode: Boolean): String {
        // isTestAdEnabled is nullable, so null counts as off. The caller's unit id is kept only
        // when the global setting is not true and isTestMode is false; otherwise the fixed test
        // unit below replaces it for every request built through this method.
        if (CrackleSettings.isTestAdEnabled != true && !isTestMode) {
            return adUnitId
        }
        return "/00000000000/Example/Publisher_TestMode"
    }

    /**
     * Builds the ordered size list that loadBannerAd and loadUnifiedAd flatten across all of
     * adFormats and pass as varargs to forAdManagerAdView. Each list begins with the size specific
     * to that format and is usually followed by BANNER and 300x50. Any format not listed, such as
     * N or FSN, contributes BANNER only.
     */
    private fun toAdManagerAdSize(adFormat: AdFormat2, context: Context): List<AdSize> {
        // Builds an adaptive list for the AB and AU formats, using their w as the width in dp and
        // their t as the channel type. Example: width 360 with "inline" gives the inline adaptive
        // size, then BANNER, 300x50, MEDIUM_RECTANGLE, LARGE_BANNER and 300x100. Width 360 with
        // "large_anchored" gives the anchored size, BANNER, 300x50, LARGE_BANNER and 300x100.
        // Width 300 with any type gives the adaptive size alone.
        fun adaptiveSizes(context: Context, width: Int, channelType: String): List<AdSize> {
            val adaptiveSizes: MutableList<AdSize> = mutableListOf()
            val inlineSize: AdSize
            // Any channelType other than "inline", including "large_anchored" and unknown strings,
            // takes the anchored adaptive size for the current orientation.
            if (channelType == "inline") {
                inlineSize =
                    AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, width)
                adaptiveSizes.add(inlineSize)
            } else {
                inlineSize =
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
                adaptiveSizes.add(inlineSize)
            }
            // The fixed-size fallbacks are added only when the width is at least 320, so an
            // adaptive slot narrower than that never offers the 320-wide BANNER or the wider fixed
            // sizes.
            if (width >= 320) {
                adaptiveSizes.addAll(
                    listOf(
                        AdSize.BANNER, AdSize(300, 50)
                    )
                )
                // Inline returns early with three more sizes. "large_anchored" adds two, and every
                // other type stops after BANNER and 300x50.
                if (channelType == "inline") {
                    adaptiveSizes.addAll(listOf(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize(300, 100)))
                    return adaptiveSizes
                }
                if (channelType == "large_anchored") {
                    adaptiveSizes.addAll(listOf(AdSize.LARGE_BANNER, AdSize(300, 100)))
                }
            }
            return adaptiveSizes
        }

        // CB and CU yield exactly one custom size built from their w and h, so the request can
        // serve nothing but that size. The B/U, LB/LU, RB/RU and LeB/LeU pairs each map to
        // identical lists.
        return when (adFormat) {
            is AdFormat2.B -> listOf(AdSize.BANNER, AdSize(300, 50))
            is AdFormat2.U -> listOf(AdSize.BANNER, AdSize(300, 50))
            is AdFormat2.LB -> listOf(AdSize.LARGE_BANNER, AdSize.BANNER, AdSize(300, 50), AdSize(300, 100))
            is AdFormat2.LU -> listOf(AdSize.LARGE_BANNER, AdSize.BANNER, AdSize(300, 50), AdSize(300, 100))
            is AdFormat2.RB -> listOf(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, AdSize(300, 50), AdSize(300, 100))
            is AdFormat2.RU -> listOf(AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, AdSize.LARGE_BANNER, AdSize(300, 50), AdSize(300, 100))
            is AdFormat2.LeB -> listOf(AdSize.LEADERBOARD, AdSize.BANNER, AdSize(300, 50))
            is AdFormat2.LeU -> listOf(AdSize.LEADERBOARD, AdSize.BANNER, AdSize(300, 50))
            is AdFormat2.CB -> listOf(AdSize(adFormat.w, adFormat.h))
            is AdFormat2.CU -> listOf(AdSize(adFormat.w, adFormat.h))
            is AdFormat2.AB -> adaptiveSizes(context, adFormat.w, adFormat.t)
            is AdFormat2.AU -> adaptiveSizes(context, adFormat.w, adFormat.t)
            else -> listOf(AdSize.BANNER)
        }
    }

    /**
     * Returns at once; the listener learns the outcome later. It makes one Ad Manager request for
     * adUnitId that may come back as either a native ad or a banner view, plus one native request
     * for each FSN entry in bidPrices. Each success is cached with CrackleAdManager.cacheAd, even
     * after another request has already answered, but only the first one to set hasResponded calls
     * onAdLoaded. Failure is reported only when the last outstanding request fails and no success
     * has answered yet.
     */
    override fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adFormats: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        floorPrice: Double,
        metaMap: Any,
        bidPrices: Map<AdFormat2, Pair<String, Double>>,
        downStreamTimeoutReal: Long,
        wrapTime: Long,
        extras: Bundle,
        bannerWrapAroundTime: Int,
        loadDelay: Long,
        disableBackgroundRefresh: Boolean,
        placementAdFormat: String,
        crackleAdId: String,
        isBackgroundRefresh: Boolean,
        isTestMode: Boolean
    ) {
        // hasResponded guards the one-time onAdLoaded and timeout answer. count holds the requests
        // still unresolved, and each rejection, load failure or thrown exception decrements it
        // exactly once. Example: two bidPrices entries give count 3. If all three fail, the third
        // decrement reaches 0 and onAdFailedToLoad fires.
        val hasResponded = AtomicBoolean(false)
        val count = AtomicInteger(bidPrices.size + 1) // for non-programmatic and bids
        // A positive loadDelay acts as a deadline. When it expires with requests still outstanding
        // and no answer yet, it marks the call as answered and reports failure, so later successes
        // are still cached but no longer reach onAdLoaded. If every request had already failed,
        // count is 0, the last failure has already been reported, and the timer stays silent.
        if (loadDelay > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, loadDelay)
        }

        // Non-Programmatic
        TaskRunner.runBackgroundTask {
            try {
                // adFormats must not be empty. adFormats[0] on an empty list throws, and the catch
                // below turns that into one counted failure.
                val firstFormat = adFormats[0]
                // Only a first format of B, LB or AB passes its p value as collapsibleType, which
                // getAdManagerAdRequest adds as the collapsible extra. Any other first format gets
                // a plain request. The floor and extras apply to the whole request, whichever
                // formats follow in the list.
                val adRequest = when (firstFormat) {
                    is AdFormat2.B -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    is AdFormat2.LB -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    is AdFormat2.AB -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    else -> getAdManagerAdRequest(floorPrice, extras)
                }
                var pCrackleAdId = crackleAdId
                var crackleAd = 0L
                // One AdLoader is registered for both native ads and Ad Manager banner views.
                // Which lambda runs depends on what the server returns for this single loadAd
                // call, and load failures of either kind arrive at the shared AdListener below.
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                    .forNativeAd { ad: NativeAd ->
                        if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        } else {
                            // The id cached with this ad is built by appending '_' to the current
                            // pCrackleAdId and passing the result through
                            // ValueFormatter.getFormattedCrackleAdId.
                            pCrackleAdId = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(pCrackleAdId).append('_'))
                            // The defaults describe the smallest native layout: a 320x50 dp
                            // centred container, CrackleAd dimensions of 320x50, and the
                            // native_banner template bound without body, media or rating views.
                            // The branches below replace all three for certain first formats.
                            var nativeAdLayout: ViewGroup = RelativeLayout(context)
                            nativeAdLayout.layoutParams = FrameLayout.LayoutParams(
                                dpToPx(context, 320f),
                                dpToPx(context, 50f),
                            ).apply { gravity = Gravity.CENTER }
                            val crackleAdData = CrackleAd(floorPrice, 320, 50)
                            var nativeBinder = CrackleNativeAdViewBinder.Builder(R.layout.native_banner_layout_template)
                                .setHeadlineTextViewId(R.id.headline_txt)
                                .setAdvertiserTextViewId(R.id.secondary_txt)
                                .setIconImageViewId(R.id.ad_icon)
                                .setOptionsContentViewGroupId(R.id.options_view)
                                .setCallToActionButtonId(R.id.cta)
                                .build()

                            // The layout follows adFormats[0]. LB, or AB whose t is
                            // "large_anchored", gets 320x100 with the large template and a body
                            // and rating. RB, or AB whose t is "inline", gets 300x250 with a media
                            // view. Anything else keeps the 320x50 defaults. crackleAdData is
                            // updated to match, so the size reported to the listener equals the
                            // container's dp size.
                            val bannerFormat = adFormats[0]
                            if (bannerFormat is AdFormat2.LB ||
                                (bannerFormat is AdFormat2.AB && bannerFormat.t == "large_anchored")
                            ) {
                                nativeAdLayout.layoutParams = FrameLayout.LayoutParams(
                                    dpToPx(context, 320f),
                                    dpToPx(context, 100f),
                                ).apply { gravity = Gravity.CENTER }
                                crackleAdData.height = 100
                                nativeBinder = CrackleNativeAdViewBinder.Builder(R.layout.native_large_layout_template)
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
                                nativeAdLayout.layoutParams = FrameLayout.LayoutParams(
                                    dpToPx(context, 300f),
                                    dpToPx(context, 250f),
                                ).apply { gravity = Gravity.CENTER }
                                crackleAdData.width = 300
                                crackleAdData.height = 250
                                // A media aspect ratio of at least 1.0 picks the horizontal
                                // rectangle template, and so does a missing mediaContent, which
                                // counts as 1.0. Taller media, for example a ratio of 0.5625,
                                // picks the vertical template.
                                val nativeRectangleMrecLayoutId: Int = if ((ad.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f)
                                    R.layout.native_rectangle_layout_template
                                else
                                    R.layout.native_rectangle_vertical_layout_template
                                nativeBinder = CrackleNativeAdViewBinder.Builder(nativeRectangleMrecLayoutId)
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

                            // showNativeAd builds the NativeAdView from the binder. When binding
                            // fails outright it returns an empty FrameLayout, which is then cached
                            // inside this container in place of an ad.
                            nativeAdLayout.removeAllViews()
                            nativeAdLayout.addView(
                                showNativeAd(context, convertToCrackleNativeAd(ad, context), nativeBinder)
                            )

                            // The response info's string form goes to
                            // CrackleAdManager.processGamInteraction before caching, for every
                            // accepted native or banner response.
                            ad.responseInfo?.let {
                                CrackleAdManager.processGamInteraction(context, it.toString())
                            }
                            // With a positive wrapTime, the cached view becomes a WRAP_CONTENT
                            // FrameLayout around the ad container. Each time that wrapper is
                            // attached to a window, it stores the current time plus wrapTime
                            // milliseconds in crackleAd. With wrapTime of 0 or less, the container
                            // itself is cached.
                            if (wrapTime > 0) {
                                val wrapAroundContainer: ViewGroup = object : FrameLayout(context) {
                                    override fun onAttachedToWindow() {
                                        super.onAttachedToWindow()
                                        crackleAd = System.currentTimeMillis() + wrapTime
                                    }
                                }
                                wrapAroundContainer.layoutParams =
                                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                                wrapAroundContainer.addView(nativeAdLayout)
                                nativeAdLayout = wrapAroundContainer
                            }

                            val viewList = listOf(nativeAdLayout)
                            // The cache lifetime argument is bannerWrapAroundTime, or 55 when that
                            // is not positive. The view is cached as a single-element list under
                            // adFormats[0]. The final argument is false for this main request and
                            // true for the FSN bid requests below.
                            CrackleAdManager.cacheAd(context.applicationContext, getName(), bannerFormat, viewList, if (bannerWrapAroundTime > 0) bannerWrapAroundTime else 55, placementAdFormat, crackleAdData, pCrackleAdId, false)

                            // Paid events are forwarded through PaidEventReporter with the value
                            // in micros and 1000000, the number of micros in one currency unit,
                            // together with the caller's onPaidEvent.
                            ad.setOnPaidEventListener { adValue: AdValue ->
                                PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                            }
                            // A success does not decrement count, so count is still positive here
                            // unless the deadline timer or an earlier success has already set
                            // hasResponded. In that case the ad stays cached but the listener is
                            // not called again.
                            if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(crackleAdData)
                            }
                        }
                    }
                    .forAdManagerAdView(
                        { ad ->
                            if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                if (count.decrementAndGet() == 0 && !hasResponded.get())
                                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                            } else {
                                pCrackleAdId = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(pCrackleAdId).append('_'))
                                // The returned AdManagerAdView may already have a parent. A View
                                // can have only one parent, so that parent is emptied first;
                                // otherwise adding the view to the wrapper below would throw.
                                if (ad.parent != null) {
                                    (ad.parent as? ViewGroup)?.removeAllViews()
                                }
                                // The reported size comes from the size the server actually
                                // served, out of the list passed to forAdManagerAdView. When
                                // adSize is null it falls back to 320x250.
                                val crackleAdData = CrackleAd(floorPrice, ad.adSize?.width ?: 320, ad.adSize?.height ?: 250)
                                ad.responseInfo?.let {
                                    CrackleAdManager.processGamInteraction(context, it.toString())
                                }

                                var viewToAttach: ViewGroup = ad
                                if (wrapTime > 0) {
                                    val wrapAroundContainer: ViewGroup = object : FrameLayout(context) {
                                        override fun onAttachedToWindow() {
                                            super.onAttachedToWindow()
                                            crackleAd = System.currentTimeMillis() + wrapTime
                                        }
                                    }
                                    wrapAroundContainer.layoutParams =
                                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                                    wrapAroundContainer.addView(ad)
                                    viewToAttach = wrapAroundContainer
                                }

                                val viewList = listOf(viewToAttach)
                                // Banner views are cached under adFormats[0] with the same
                                // lifetime rule as the native branch. Unlike loadUnifiedAd, the
                                // final argument here is false.
                                CrackleAdManager.cacheAd(context.applicationContext, getName(), adFormats[0], viewList, if (bannerWrapAroundTime > 0) bannerWrapAroundTime else 55, placementAdFormat, crackleAdData, pCrackleAdId, false)

                                ad.setOnPaidEventListener { adValue: AdValue ->
                                    PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                                }
                                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(crackleAdData)
                                }
                            }
                        },
                        *(adFormats.flatMap { toAdManagerAdSize(it, context) }.toTypedArray())
                    )
                    .withAdListener(object : AdListener() {
                        // One failed AdLoader request counts once, whether it was asking for a
                        // native ad or a banner view, so the main request never decrements count
                        // twice.
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }

                        // A click schedules onAdExpired on a background task. The full-screen show
                        // paths call the same callback on impression and dismissal.
                        override fun onAdClicked() {
                            super.onAdClicked()
                            TaskRunner.runBackgroundTask {
                                onAdExpired()
                            }
                        }
                    })
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(
                                VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build()
                            )
                            .build()
                    )
                    .build()
                    .loadAd(adRequest)
            } catch (ex: Throwable) {
                // An exception while building or starting the request counts as that request's
                // failure, so count still reaches 0 when every request has resolved.
                if (count.decrementAndGet() == 0 && !hasResponded.get())
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                ex.reportErrorLog()
            }
        }

        // Programmatic
        try {
            for ((k, v) in bidPrices) {
                val adUnitId = v.first
                val floorPrice = v.second
                if (k is AdFormat2.FSN && adUnitId.isNotEmpty()) {
                    TaskRunner.runBackgroundTask {
                        try {
                            var pCrackleAdId = crackleAdId
                            var crackleAd = 0L
                            // A bid request asks for native ads only, with no banner sizes and no
                            // collapsible extra. Its video always starts muted, and it uses its
                            // own floor price in the request.
                            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    } else {
                                        pCrackleAdId = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(pCrackleAdId).append('_'))
                                        var nativeAdLayout: ViewGroup = RelativeLayout(context)
                                        nativeAdLayout.layoutParams = FrameLayout.LayoutParams(
                                            dpToPx(context, 320f),
                                            dpToPx(context, 50f),
                                        ).apply { gravity = Gravity.CENTER }
                                        val crackleAdData = CrackleAd(floorPrice, 320, 50)
                                        var nativeBinder = CrackleNativeAdViewBinder.Builder(R.layout.native_banner_layout_template)
                                            .setHeadlineTextViewId(R.id.headline_txt)
                                            .setAdvertiserTextViewId(R.id.secondary_txt)
                                            .setIconImageViewId(R.id.ad_icon)
                                            .setOptionsContentViewGroupId(R.id.options_view)
                                            .setCallToActionButtonId(R.id.cta)
                                            .build()

                                        // The layout follows adFormats[0], not the key k, which is
                                        // always FSN on this path. So a bid native fills the same
                                        // container size as the main request's native branch.
                                        val bannerFormat = adFormats[0]
                                        if (bannerFormat is AdFormat2.LB ||
                                            (bannerFormat is AdFormat2.AB && bannerFormat.t == "large_anchored")
                                        ) {
                                            nativeAdLayout.layoutParams = FrameLayout.LayoutParams(
                                                dpToPx(context, 320f),
                                                dpToPx(context, 100f),
                                            ).apply { gravity = Gravity.CENTER }
                                            crackleAdData.height = 100
                                            nativeBinder = CrackleNativeAdViewBinder.Builder(R.layout.native_large_layout_template)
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
                                            nativeAdLayout.layoutParams = FrameLayout.LayoutParams(
                                                dpToPx(context, 300f),
                                                dpToPx(context, 250f),
                                            ).apply { gravity = Gravity.CENTER }
                                            crackleAdData.width = 300
                                            crackleAdData.height = 250
                                            val nativeRectangleMrecLayoutId: Int = if ((ad.mediaContent?.aspectRatio ?: 1.0f) >= 1.0f)
                                                R.layout.native_rectangle_layout_template
                                            else
                                                R.layout.native_rectangle_vertical_layout_template
                                            nativeBinder = CrackleNativeAdViewBinder.Builder(nativeRectangleMrecLayoutId)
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

                                        nativeAdLayout.removeAllViews()
                                        nativeAdLayout.addView(
                                            showNativeAd(context, convertToCrackleNativeAd(ad, context), nativeBinder)
                                        )

                                        ad.responseInfo?.let {
                                            CrackleAdManager.processGamInteraction(context, it.toString())
                                        }
                                        if (wrapTime > 0) {
                                            val wrapAroundContainer: ViewGroup = object : FrameLayout(context) {
                                                override fun onAttachedToWindow() {
                                                    super.onAttachedToWindow()
                                                    crackleAd = System.currentTimeMillis() + wrapTime
                                                }
                                            }
                                            wrapAroundContainer.layoutParams =
                                                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                                            wrapAroundContainer.addView(nativeAdLayout)
                                            nativeAdLayout = wrapAroundContainer
                                        }

                                        val viewList = listOf(nativeAdLayout)
                                        // Cached the same way as the main native response, except
                                        // that the final argument is true.
                                        CrackleAdManager.cacheAd(context.applicationContext, getName(), bannerFormat, viewList, if (bannerWrapAroundTime > 0) bannerWrapAroundTime else 55, placementAdFormat, crackleAdData, pCrackleAdId, true)

                                        ad.setOnPaidEventListener { adValue: AdValue ->
                                            PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                                        }
                                        if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                            crackleNewAdViewAdListener.onAdLoaded(crackleAdData)
                                        }
                                    }
                                }
                                .withAdListener(object : AdListener() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        super.onAdFailedToLoad(loadAdError)
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    }

                                    override fun onAdClicked() {
                                        super.onAdClicked()
                                        TaskRunner.runBackgroundTask {
                                            onAdExpired()
                                        }
                                    }
                                })
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(true)
                                                .build()
                                        )
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(floorPrice, extras))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                            ex.reportErrorLog()
                        }
                    }
                } else {
                    // Skipped entries, whether non-FSN keys or an empty unit id, still count as
                    // resolved and are reported, so they cannot leave the call waiting for a
                    // request that was never made.
                    if (count.decrementAndGet() == 0 && !hasResponded.get())
                        crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                    CrackleAdManager.reportSspException(
                        "Add on ad format called in BAN, adUnitId = $adUnitId adFormat = $k",
                        errorMsg)
                }
            }
        } catch (ex: Throwable) {
            // This catch covers only the loop itself. Exceptions inside the posted tasks are
            // handled by their own catch blocks, which also decrement count.
            ex.reportErrorLog()
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 50 dp at density 2.625
     * gives 131.25 + 0.5 = 131.75, which becomes 131 px. 320 dp at density 3.0 gives exactly 960.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }


    /**
     * Makes a single native request, so count starts at 1 and the only failure path is that one
     * request failing, being rejected or throwing. The result is cached as a CrackleNativeAd
     * object under AdFormat2.N, not as a view. The request carries no collapsible extra.
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        floorPrice: Double,
        metaMap: Any,
        downStreamTimeoutReal: Long,
        refreshDelay: Long,
        extras: Bundle,
        priority: Int,
        loadDelay: Long,
        placementAdFormat: String,
        crackleAdId: String,
        isBackgroundRefresh: Boolean,
        isTestMode: Boolean
    ) {
        // Same deadline logic as loadBannerAd. With count fixed at 1, the timer reports failure if
        // it expires before the single request has resolved.
        val hasResponded = AtomicBoolean(false)
        val count = AtomicInteger(1)
        if (loadDelay > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, loadDelay)
        }
        TaskRunner.runBackgroundTask {
            try {
                var pCrackleAdId = crackleAdId
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                    .forNativeAd { ad: NativeAd ->
                        if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        } else {
                            pCrackleAdId = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(pCrackleAdId).append('_'))

                            ad.responseInfo?.let {
                                CrackleAdManager.processGamInteraction(context, it.toString())
                            }

                            // A native ad has no slot size here, so width and height are reported
                            // as 0. The lifetime passed to cacheAd is priority, or 55 when
                            // priority is not positive.
                            val crackleAdData = CrackleAd(floorPrice, 0, 0)

                            CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.N, convertToCrackleNativeAd(ad, context), if (priority > 0) priority else 55, placementAdFormat, crackleAdData, pCrackleAdId, false)

                            ad.setOnPaidEventListener { adValue: AdValue ->
                                PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                            }
                            if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(crackleAdData)
                            }
                        }
                    }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            TaskRunner.runBackgroundTask {
                                onAdExpired()
                            }
                        }
                    })
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(
                                VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build()
                            )
                            .build()
                    )
                    .build()
                    .loadAd(getAdManagerAdRequest(floorPrice, extras))
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !hasResponded.get())
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                ex.reportErrorLog()
            }
        }
    }

    /**
     * Makes one request that can return a native ad or a banner view, like loadBannerAd's main
     * request, but with no bid requests: count starts at 1. A native response is cached as an
     * unrendered CrackleNativeAd under adFormats[0]. A banner response is cached as a view with
     * final argument true. Both use priority, or 55, as the lifetime.
     */
    override fun loadUnifiedAd(
        context: Context,
        adUnitId: String,
        adFormats: List<AdFormat2>,
        crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        floorPrice: Double,
        metaMap: Any,
        bidPrices: Map<AdFormat2, Pair<String, Double>>,
        downStreamTimeoutReal: Long,
        wrapTime: Long,
        extras: Bundle,
        priority: Int,
        loadDelay: Long,
        disableBackgroundRefresh: Boolean,
        placementAdFormat: String,
        placementId: String,
        crackleAdId: String,
        isBackgroundRefresh: Boolean,
        isTestMode: Boolean
    ) {
        val hasResponded = AtomicBoolean(false)
        val count = AtomicInteger(1)
        if (loadDelay > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, loadDelay)
        }
        TaskRunner.runBackgroundTask {
            try {
                // The collapsible extra is taken from the first format's p only for U, LU and AU.
                // An empty adFormats throws here and becomes the single counted failure.
                val firstFormat = adFormats[0]
                val adRequest = when (firstFormat) {
                    is AdFormat2.U -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    is AdFormat2.LU -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    is AdFormat2.AU -> getAdManagerAdRequest(floorPrice, extras, firstFormat.p)
                    else -> getAdManagerAdRequest(floorPrice, extras)
                }
                var pCrackleAdId = crackleAdId
                var crackleAd = 0L
                AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                    .forNativeAd { ad: NativeAd ->
                        if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        } else {
                            pCrackleAdId = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(pCrackleAdId).append('_'))
                            ad.responseInfo?.let {
                                CrackleAdManager.processGamInteraction(context, it.toString())
                            }
                            val crackleAdData = CrackleAd(floorPrice, 0, 0)
                            // Unlike loadBannerAd, no layout is built here. The caller renders the
                            // cached CrackleNativeAd later through showNativeAd or
                            // showMaxNativeAd.
                            CrackleAdManager.cacheAd(context.applicationContext, getName(), adFormats[0], convertToCrackleNativeAd(ad, context), if (priority > 0) priority else 55, placementAdFormat, crackleAdData, pCrackleAdId, false)
                            ad.setOnPaidEventListener { adValue: AdValue ->
                                PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                            }
                            if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                crackleNewAdViewAdListener.onAdLoaded(crackleAdData)
                            }
                        }
                    }
                    .forAdManagerAdView(
                        { ad ->
                            if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                if (count.decrementAndGet() == 0 && !hasResponded.get())
                                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                            } else {
                                pCrackleAdId = ValueFormatter.getFormattedCrackleAdId(StringBuilder().append(pCrackleAdId).append('_'))
                                ad.responseInfo?.let {
                                    CrackleAdManager.processGamInteraction(context, it.toString())
                                }
                                if (ad.parent != null) {
                                    (ad.parent as? ViewGroup)?.removeAllViews()
                                }
                                // The size falls back to 320x250 when the served adSize is null,
                                // as in loadBannerAd.
                                val crackleAdData = CrackleAd(floorPrice, ad.adSize?.width ?: 320, ad.adSize?.height ?: 250)

                                var viewToAttach: ViewGroup = ad
                                if (wrapTime > 0) {
                                    val wrapAroundContainer: ViewGroup = object : FrameLayout(context) {
                                        override fun onAttachedToWindow() {
                                            super.onAttachedToWindow()
                                            crackleAd = System.currentTimeMillis() + wrapTime
                                        }
                                    }
                                    wrapAroundContainer.layoutParams =
                                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                                    wrapAroundContainer.addView(ad)
                                    viewToAttach = wrapAroundContainer
                                }

                                val viewList = listOf(viewToAttach)
                                // The banner branch passes true as the final cacheAd argument
                                // while the native branch above passes false. This is the reverse
                                // of loadBannerAd's main request, where both branches pass false.
                                CrackleAdManager.cacheAd(context.applicationContext, getName(), adFormats[0], viewList, if (priority > 0) priority else 55, placementAdFormat, crackleAdData, pCrackleAdId, true)

                                ad.setOnPaidEventListener { adValue: AdValue ->
                                    PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                                }
                                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                    crackleNewAdViewAdListener.onAdLoaded(crackleAdData)
                                }
                            }
                        },
                        *(adFormats.flatMap { toAdManagerAdSize(it, context) }.toTypedArray())
                    )
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            TaskRunner.runBackgroundTask {
                                onAdExpired()
                            }
                        }
                    })
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(
                                VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build()
                            )
                            .build()
                    )
                    .build()
                    .loadAd(adRequest)
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !hasResponded.get())
                    crackleNewAdViewAdListener.onAdFailedToLoad(internalErrorMsg)
                ex.reportErrorLog()
            }
        }
    }

    /**
     * Wraps the SDK NativeAd so that callers outside this adapter see plain asset fields, while
     * the original object stays available as ad for showNativeAd and destroyNativeAd. Only the
     * first image is exposed. hasVideoContent is null when the ad has no mediaContent.
     */
    private fun convertToCrackleNativeAd(crackleAd: NativeAd, context: Context): CrackleNativeAd {
        // A new MediaView is created and given the ad's mediaContent here, so each conversion
        // yields its own media view.
        val nativeAdLocal = MediaView(context)
        nativeAdLocal.setMediaContent(crackleAd.mediaContent)
        return CrackleNativeAd(
            crackleAd,
            getName(),
            headline = crackleAd.headline,
            body = crackleAd.body,
            callToAction = crackleAd.callToAction,
            starRating = crackleAd.starRating,
            store = crackleAd.store,
            advertiser = crackleAd.advertiser,
            iconUri = crackleAd.icon?.uri,
            iconDrawable = crackleAd.icon?.drawable,
            mainImageUri = crackleAd.images.firstOrNull()?.uri,
            mainImageDrawable = crackleAd.images.firstOrNull()?.drawable,
            media = nativeAdLocal,
            hasVideoContent = crackleAd.mediaContent?.hasVideoContent(),
        )
    }


    /**
     * Walks a view tree and destroys every AdManagerAdView and NativeAdView it finds, without
     * descending into them. Depth is capped: the root is level 0 and level 5 is the deepest
     * examined, so ad views nested six or more levels down are left untouched. A null view ends
     * that branch.
     */
    private fun destroyAds(view: View?, count: Int = 0) {
        if (count > 5 || view == null)
            return
        if (view is AdManagerAdView) {
            view.destroy()
        } else if (view is NativeAdView) {
            view.destroy()
        } else if (view is ViewGroup) {
            view.run {
                for (i in 0 until childCount) {
                    destroyAds(getChildAt(i), count + 1)
                }
            }
        }
    }

    /**
     * Same shape as loadInterstitialAd. The main request is an AppOpenAd load posted through
     * TaskRunner.runOnMainThread, and each FSN bid entry adds a native request. Both are cached
     * under AdFormat2.AO with an empty id and final argument true. The listener receives
     * crackleAdData.eCpm rather than the CrackleAd.
     */
    override fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        floorPrice: Double,
        metaMap: Any,
        bidPrices: Map<AdFormat2, Pair<String, Double>>,
        downStreamTimeoutReal: Long,
        refreshDelay: Long,
        extras: Bundle,
        priority: Int,
        loadDelay: Long,
        placementAdFormat: String,
        isBackgroundRefresh: Boolean,
        isTestMode: Boolean
    ) {
        val hasResponded = AtomicBoolean(false)
        val count = AtomicInteger(bidPrices.size + 1) // for non-programmatic and bids
        if (loadDelay > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, loadDelay)
        }

        // Non-Programmatic
        TaskRunner.runOnMainThread {
            try {
                AppOpenAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTestMode),
                    getAdManagerAdRequest(floorPrice, extras),
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }

                        override fun onAdLoaded(appOpenAd: AppOpenAd) {
                            super.onAdLoaded(appOpenAd)
                            val crackleAdData = CrackleAd(floorPrice, 0, 0)

                            appOpenAd.setOnPaidEventListener {
                                PaidEventReporter.report(it.valueMicros, 1000000, onPaidEvent)
                            }

                            // The app-open object itself is cached. showAppOpenAd later tells it
                            // apart from a cached CrackleNativeAd by type.
                            CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.AO, appOpenAd, if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)
                            if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                            }
                        }
                    }
                )
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !hasResponded.get())
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                ex.reportErrorLog()
            }
        }

        // Programmatic
        try {
            for ((k, v) in bidPrices) {
                val adUnitId = v.first
                val floorPrice = v.second
                if (k is AdFormat2.FSN && adUnitId.isNotEmpty()) {
                    TaskRunner.runBackgroundTask {
                        try {
                            // The FSN native options differ from the banner path: video starts
                            // muted only when isFullScreenMuted is set, and the AdChoices
                            // placement is set to 2.
                            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    } else {
                                        ad.responseInfo?.let {
                                            CrackleAdManager.processGamInteraction(context, it.toString())
                                        }

                                        val crackleAdData = CrackleAd(floorPrice, 0, 0)

                                        // The native bid is cached under AO as a CrackleNativeAd,
                                        // so showAppOpenAd renders it with the full-screen
                                        // template instead of calling AppOpenAd.show.
                                        CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.AO, convertToCrackleNativeAd(ad, context), if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)

                                        ad.setOnPaidEventListener { adValue: AdValue ->
                                            PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                                        }
                                        if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                                        }
                                    }
                                }
                                .withAdListener(object : AdListener() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        super.onAdFailedToLoad(loadAdError)
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    }

                                    override fun onAdClicked() {
                                        super.onAdClicked()
                                        TaskRunner.runBackgroundTask {
                                            onAdExpired()
                                        }
                                    }
                                })
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(isFullScreenMuted.get())
                                                .build()
                                        )
                                        .setAdChoicesPlacement(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(floorPrice, extras))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            ex.reportErrorLog()
                        }
                    }
                } else {
                    if (count.decrementAndGet() == 0 && !hasResponded.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    CrackleAdManager.reportSspException(
                        "Add on ad format called in APO, adUnitId = $adUnitId adFormat = $k",
                        errorMsg)
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }

    /**
     * Works on the UI thread. Each supported branch returns from the lambda once display has
     * started. An unknown adObject type, or any exception, falls through to the onAdFailedToShow
     * call at the end, so the listener hears exactly one outcome from this method.
     */
    override fun showAppOpenAd(
        activity: Activity,
        adObject: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        opportunity: Int
    ) {
        activity.runOnUiThread {
            try {
                when (adObject) {
                    is AppOpenAd -> {
                        // The callback is installed before show() so that every event of this
                        // display reaches the listener. onAdExpired runs both when the ad is shown
                        // and when it is dismissed.
                        adObject.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                crackleNewAdListener.onAdImpression()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdClicked() {
                                crackleNewAdListener.onAdClicked()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                crackleNewAdListener.onAdDismissed()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            // The SDK's AdError is dropped; the listener always receives
                            // internalErrorMsg.
                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                            }
                        }
                        adObject.show(activity)
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        // The full-screen native template is bound without an options view id. It
                        // includes media and rating views, unlike the small banner template.
                        val nativeBinder = CrackleNativeAdViewBinder.Builder(R.layout.fsn_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        // The view is inflated with the application context rather than the
                        // activity, then passed to CrackleAdManager.showFullScreenAd together with
                        // the CrackleNativeAd. A null reward listener is passed because this
                        // format grants no reward.
                        val ad = showNativeAd(activity.applicationContext, adObject, nativeBinder)
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            ad,
                            null,
                            crackleAdListener,
                            opportunity,
                            adObject,
                            null,
                            crackleNewAdListener
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        // An unrecognized object is reported with its string form and then falls
                        // through to the failure callback below.
                        CrackleAdManager.reportSspException("adAppOpen=${adObject}", errorMsg)
                    }
                }
            } catch (ex: Throwable) {
                ex.reportErrorLog()
            }
            // Reached only by the else branch or after a caught exception, because every
            // successful branch has returned before this point.
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Makes one AdManagerInterstitialAd load for adUnitId plus one native request per FSN entry in
     * bidPrices. All results are cached under AdFormat2.I with an empty id and final argument
     * true. The counting, deadline and first-answer rules are the same as in loadBannerAd.
     */
    override fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        floorPrice: Double,
        metaMap: Any,
        bidPrices: Map<AdFormat2, Pair<String, Double>>,
        downStreamTimeoutReal: Long,
        refreshDelay: Long,
        extras: Bundle,
        priority: Int,
        loadDelay: Long,
        placementAdFormat: String,
        isBackgroundRefresh: Boolean,
        isTestMode: Boolean
    ){
        val hasResponded = AtomicBoolean(false)
        val count = AtomicInteger(bidPrices.size + 1) // for non-programmatic and bids
        if (loadDelay > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, loadDelay)
        }

        // Non-Programmatic
        TaskRunner.runOnMainThread {
            try {
                AdManagerInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTestMode),
                    getAdManagerAdRequest(floorPrice, extras),
                    object : AdManagerInterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }

                        override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                            super.onAdLoaded(interstitialAd)
                            val crackleAdData = CrackleAd(floorPrice, 0, 0)

                            interstitialAd.setOnPaidEventListener {
                                PaidEventReporter.report(it.valueMicros, 1000000, onPaidEvent)
                            }

                            // The paid-event listener is attached before caching here, while the
                            // bid path below caches first. Either way the listener is in place
                            // before onAdLoaded is called.
                            CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.I, interstitialAd, if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)
                            if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                            }
                        }
                    }
                )
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !hasResponded.get())
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                ex.reportErrorLog()
            }
        }

        // Programmatic
        try {
            for ((k, v) in bidPrices) {
                val adUnitId = v.first
                val floorPrice = v.second
                if (k is AdFormat2.FSN && adUnitId.isNotEmpty()) {
                    TaskRunner.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    } else {
                                        ad.responseInfo?.let {
                                            CrackleAdManager.processGamInteraction(context, it.toString())
                                        }

                                        val crackleAdData = CrackleAd(floorPrice, 0, 0)

                                        CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.I, convertToCrackleNativeAd(ad, context), if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)

                                        ad.setOnPaidEventListener { adValue: AdValue ->
                                            PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                                        }
                                        if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                                        }
                                    }
                                }
                                .withAdListener(object : AdListener() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        super.onAdFailedToLoad(loadAdError)
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    }

                                    override fun onAdClicked() {
                                        super.onAdClicked()
                                        TaskRunner.runBackgroundTask {
                                            onAdExpired()
                                        }
                                    }
                                })
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(isFullScreenMuted.get())
                                                .build()
                                        )
                                        .setAdChoicesPlacement(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(floorPrice, extras))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            ex.reportErrorLog()
                        }
                    }
                } else {
                    if (count.decrementAndGet() == 0 && !hasResponded.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    CrackleAdManager.reportSspException(
                        "Add on ad format called in INT, adUnitId = $adUnitId adFormat = $k",
                        errorMsg)
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }


    /**
     * Takes the same steps as showAppOpenAd, with AdManagerInterstitialAd as the SDK type.
     */
    override fun showInterstitialAd(
        activity: Activity,
        adObject: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        opportunity: Int
    ) {
        activity.runOnUiThread {
            try {
                when (adObject) {
                    is AdManagerInterstitialAd -> {
                        adObject.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                crackleNewAdListener.onAdImpression()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdClicked() {
                                crackleNewAdListener.onAdClicked()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                crackleNewAdListener.onAdDismissed()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                            }
                        }
                        adObject.show(activity)
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val nativeBinder = CrackleNativeAdViewBinder.Builder(R.layout.fsn_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        val ad = showNativeAd(activity.applicationContext, adObject, nativeBinder)
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            ad,
                            null,
                            crackleAdListener,
                            opportunity,
                            adObject,
                            null,
                            crackleNewAdListener
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException("adInterstitial=${adObject}", errorMsg)
                    }
                }
            } catch (ex: Throwable) {
                ex.reportErrorLog()
            }
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    override fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        floorPrice: Double,
        metaMap: Any,
        bidPrices: Map<AdFormat2, Pair<String, Double>>,
        downStreamTimeoutReal: Long,
        refreshDelay: Long,
        extras: Bundle,
        priority: Int,
        loadDelay: Long,
        placementAdFormat: String,
        isBackgroundRefresh: Boolean,
        isTestMode: Boolean
    ) {
        val hasResponded = AtomicBoolean(false)
        val count = AtomicInteger(bidPrices.size + 1) // for non-programmatic and bids
        if (loadDelay > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, loadDelay)
        }

        // Non-Programmatic
        TaskRunner.runOnMainThread {
            try {
                RewardedAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTestMode),
                    getAdManagerAdRequest(floorPrice, extras),
                    object : RewardedAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }

                        override fun onAdLoaded(interstitialAd: RewardedAd) {
                            super.onAdLoaded(interstitialAd)
                            val crackleAdData = CrackleAd(floorPrice, 0, 0)

                            interstitialAd.setOnPaidEventListener {
                                PaidEventReporter.report(it.valueMicros, 1000000, onPaidEvent)
                            }

                            CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.R, interstitialAd, if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)
                            if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                            }
                        }
                    }
                )
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !hasResponded.get())
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                ex.reportErrorLog()
            }
        }

        // Programmatic
        try {
            for ((k, v) in bidPrices) {
                val adUnitId = v.first
                val floorPrice = v.second
                if (k is AdFormat2.I && adUnitId.isNotEmpty()) {
                    TaskRunner.runOnMainThread {
                        try {
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(adUnitId, isTestMode),
                                getAdManagerAdRequest(floorPrice, extras),
                                object : AdManagerInterstitialAdLoadCallback() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        super.onAdFailedToLoad(loadAdError)
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    }

                                    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                                        super.onAdLoaded(interstitialAd)
                                        val crackleAdData = CrackleAd(floorPrice, 0, 0)

                                        // Cached under R even though the object is an
                                        // interstitial, so the cache slot matches the rewarded
                                        // request that was made.
                                        CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.R, interstitialAd, if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)

                                        interstitialAd.setOnPaidEventListener {
                                            PaidEventReporter.report(it.valueMicros, 1000000, onPaidEvent)
                                        }
                                        if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                                        }
                                    }
                                }
                            )
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            ex.reportErrorLog()
                        }
                    }
                } else if (k is AdFormat2.FSN && adUnitId.isNotEmpty()) {
                    TaskRunner.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    } else {
                                        ad.responseInfo?.let {
                                            CrackleAdManager.processGamInteraction(context, it.toString())
                                        }

                                        val crackleAdData = CrackleAd(floorPrice, 0, 0)

                                        // Native bids are cached under R as CrackleNativeAd. The
                                        // reward listener is then handed to showFullScreenAd from
                                        // showRewardedAd.
                                        CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.R, convertToCrackleNativeAd(ad, context), if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)

                                        ad.setOnPaidEventListener { adValue: AdValue ->
                                            PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                                        }
                                        if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                                        }
                                    }
                                }
                                .withAdListener(object : AdListener() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        super.onAdFailedToLoad(loadAdError)
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    }

                                    override fun onAdClicked() {
                                        super.onAdClicked()
                                        TaskRunner.runBackgroundTask {
                                            onAdExpired()
                                        }
                                    }
                                })
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(isFullScreenMuted.get())
                                                .build()
                                        )
                                        .setAdChoicesPlacement(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(floorPrice, extras))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            ex.reportErrorLog()
                        }
                    }
                } else if (k is AdFormat2.RI && adUnitId.isNotEmpty()) {
                    TaskRunner.runOnMainThread {
                        try {
                            RewardedInterstitialAd.load(
                                context,
                                updatedAdUnitId(adUnitId, isTestMode),
                                getAdManagerAdRequest(floorPrice, extras),
                                object : RewardedInterstitialAdLoadCallback() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        super.onAdFailedToLoad(loadAdError)
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    }

                                    override fun onAdLoaded(interstitialAd: RewardedInterstitialAd) {
                                        super.onAdLoaded(interstitialAd)
                                        val crackleAdData = CrackleAd(floorPrice, 0, 0)

                                        // This bid is cached under AdFormat2.RI, not R, unlike the
                                        // other two bid kinds of this method.
                                        CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.RI, interstitialAd, if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)

                                        interstitialAd.setOnPaidEventListener {
                                            PaidEventReporter.report(it.valueMicros, 1000000, onPaidEvent)
                                        }
                                        if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                                        }
                                    }
                                }
                            )
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            ex.reportErrorLog()
                        }
                    }
                } else {
                    // The message names RWD so reports from this loop can be told apart from the
                    // BAN, APO, INT and RWI loops.
                    if (count.decrementAndGet() == 0 && !hasResponded.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    CrackleAdManager.reportSspException(
                        "Add on ad format called in RWD, adUnitId = $adUnitId adFormat = $k",
                        errorMsg)
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }

    /**
     * Dispatches on the four object types that loadRewardedAd can cache: RewardedAd,
     * AdManagerInterstitialAd, CrackleNativeAd and RewardedInterstitialAd. Each handled type
     * returns after starting display, and anything else falls through to onAdFailedToShow.
     */
    override fun showRewardedAd(
        activity: Activity,
        adObject: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        rewardedListener: CrackleUserRewardListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        opportunity: Int
    ) {
        activity.runOnUiThread {
            try {
                when (adObject) {
                    is RewardedAd -> {
                        adObject.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                crackleNewAdListener.onAdImpression()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdClicked() {
                                crackleNewAdListener.onAdClicked()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                crackleNewAdListener.onAdDismissed()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                            }
                        }
                        // The reward callback copies the SDK's RewardItem amount and type into a
                        // CrackleReward for the reward listener.
                        adObject.show(activity) {
                            val res = CrackleReward(it.amount, it.type)
                            rewardedListener.onUserRewarded(res)
                        }
                        return@runOnUiThread
                    }
                    is AdManagerInterstitialAd -> {
                        adObject.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                crackleNewAdListener.onAdImpression()
                                // An interstitial has no reward callback, so a default
                                // CrackleReward is granted when it is shown. The reward does not
                                // wait for completion or dismissal.
                                rewardedListener.onUserRewarded(CrackleReward())
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdClicked() {
                                crackleNewAdListener.onAdClicked()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                crackleNewAdListener.onAdDismissed()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                            }
                        }
                        adObject.show(activity)
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val nativeBinder = CrackleNativeAdViewBinder.Builder(R.layout.fsn_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        // The reward listener is handed to showFullScreenAd for native ads.
                        val ad = showNativeAd(activity.applicationContext, adObject, nativeBinder)
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            ad,
                            null,
                            crackleAdListener,
                            opportunity,
                            adObject,
                            rewardedListener,
                            crackleNewAdListener
                        )
                        return@runOnUiThread
                    }
                    is RewardedInterstitialAd -> {
                        adObject.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                crackleNewAdListener.onAdImpression()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdClicked() {
                                crackleNewAdListener.onAdClicked()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                crackleNewAdListener.onAdDismissed()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                            }
                        }
                        adObject.show(activity) {
                            val res = CrackleReward(it.amount, it.type)
                            rewardedListener.onUserRewarded(res)
                        }
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException("adRewarded=${adObject}", errorMsg)
                    }
                }
            } catch (ex: Throwable) {
                ex.reportErrorLog()
            }
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    override fun loadRewardedInterstitialAd(
        context: Context,
        adUnitId: String,
        crackleNewAdListener: CrackleNewAdListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        floorPrice: Double,
        metaMap: Any,
        bidPrices: Map<AdFormat2, Pair<String, Double>>,
        downStreamTimeoutReal: Long,
        refreshDelay: Long,
        extras: Bundle,
        priority: Int,
        loadDelay: Long,
        placementAdFormat: String,
        isBackgroundRefresh: Boolean,
        isTestMode: Boolean
    ) {
        val hasResponded = AtomicBoolean(false)
        val count = AtomicInteger(bidPrices.size + 1) // for non-programmatic and bids
        if (loadDelay > 0) {
            TaskRunner.runBackgroundTaskWithDelay({
                if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                }
            }, loadDelay)
        }

        // Non-Programmatic
        TaskRunner.runOnMainThread {
            try {
                RewardedInterstitialAd.load(
                    context,
                    updatedAdUnitId(adUnitId, isTestMode),
                    getAdManagerAdRequest(floorPrice, extras),
                    object : RewardedInterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                        }

                        override fun onAdLoaded(interstitialAd: RewardedInterstitialAd) {
                            super.onAdLoaded(interstitialAd)
                            val crackleAdData = CrackleAd(floorPrice, 0, 0)

                            interstitialAd.setOnPaidEventListener {
                                PaidEventReporter.report(it.valueMicros, 1000000, onPaidEvent)
                            }

                            CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.RI, interstitialAd, if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)
                            if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                            }
                        }
                    }
                )
            } catch (ex: Throwable) {
                if (count.decrementAndGet() == 0 && !hasResponded.get())
                    crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                ex.reportErrorLog()
            }
        }

        // Programmatic
        try {
            for ((k, v) in bidPrices) {
                val adUnitId = v.first
                val floorPrice = v.second
                if (k is AdFormat2.I && adUnitId.isNotEmpty()) {
                    TaskRunner.runOnMainThread {
                        try {
                            AdManagerInterstitialAd.load(
                                context,
                                updatedAdUnitId(adUnitId, isTestMode),
                                getAdManagerAdRequest(floorPrice, extras),
                                object : AdManagerInterstitialAdLoadCallback() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        super.onAdFailedToLoad(loadAdError)
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    }

                                    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                                        super.onAdLoaded(interstitialAd)
                                        val crackleAdData = CrackleAd(floorPrice, 0, 0)

                                        // An interstitial bid is cached under RI.
                                        // showRewardedInterstitialAd grants it a default reward
                                        // when shown.
                                        CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.RI, interstitialAd, if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)

                                        interstitialAd.setOnPaidEventListener {
                                            PaidEventReporter.report(it.valueMicros, 1000000, onPaidEvent)
                                        }
                                        if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                                        }
                                    }
                                }
                            )
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            ex.reportErrorLog()
                        }
                    }
                } else if (k is AdFormat2.FSN && adUnitId.isNotEmpty()) {
                    TaskRunner.runBackgroundTask {
                        try {
                            AdLoader.Builder(context, updatedAdUnitId(adUnitId, isTestMode))
                                .forNativeAd { ad: NativeAd ->
                                    if (ad.responseInfo?.mediationAdapterClassName == GMA_ADAPTER) {
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    } else {
                                        ad.responseInfo?.let {
                                            CrackleAdManager.processGamInteraction(context, it.toString())
                                        }

                                        val crackleAdData = CrackleAd(floorPrice, 0, 0)

                                        // The native bid is cached under RI as a CrackleNativeAd.
                                        CrackleAdManager.cacheAd(context.applicationContext, getName(), AdFormat2.RI, convertToCrackleNativeAd(ad, context), if (priority > 0) priority else 55, placementAdFormat, crackleAdData, "", true)

                                        ad.setOnPaidEventListener { adValue: AdValue ->
                                            PaidEventReporter.report(adValue.valueMicros, 1000000, onPaidEvent)
                                        }
                                        if (hasResponded.compareAndSet(false, true) && count.get() > 0) {
                                            crackleNewAdListener.onAdLoaded(crackleAdData.eCpm)
                                        }
                                    }
                                }
                                .withAdListener(object : AdListener() {
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        super.onAdFailedToLoad(loadAdError)
                                        if (count.decrementAndGet() == 0 && !hasResponded.get())
                                            crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                                    }

                                    override fun onAdClicked() {
                                        super.onAdClicked()
                                        TaskRunner.runBackgroundTask {
                                            onAdExpired()
                                        }
                                    }
                                })
                                .withNativeAdOptions(
                                    NativeAdOptions.Builder()
                                        .setVideoOptions(
                                            VideoOptions.Builder()
                                                .setStartMuted(isFullScreenMuted.get())
                                                .build()
                                        )
                                        .setAdChoicesPlacement(2)
                                        .build()
                                )
                                .build()
                                .loadAd(getAdManagerAdRequest(floorPrice, extras))
                        } catch (ex: Throwable) {
                            if (count.decrementAndGet() == 0 && !hasResponded.get())
                                crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                            ex.reportErrorLog()
                        }
                    }
                } else {
                    if (count.decrementAndGet() == 0 && !hasResponded.get())
                        crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
                    CrackleAdManager.reportSspException(
                        "Add on ad format called in RWI, adUnitId = $adUnitId adFormat = $k",
                        errorMsg)
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }

    /**
     * Takes the same steps as showRewardedAd, without the RewardedAd branch.
     */
    override fun showRewardedInterstitialAd(
        activity: Activity,
        adObject: Any,
        crackleAdListener: CrackleAdListener?,
        crackleNewAdListener: CrackleNewAdListener,
        rewardedListener: CrackleUserRewardListener,
        onAdExpired: () -> Unit,
        onPaidEvent: (Double) -> Unit,
        opportunity: Int
    ) {
        // Branch order does not matter because the four types are distinct. A
        // RewardedInterstitialAd takes the first branch and rewards through its show callback.
        activity.runOnUiThread {
            try {
                when (adObject) {
                    is RewardedInterstitialAd -> {
                        adObject.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                crackleNewAdListener.onAdImpression()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdClicked() {
                                crackleNewAdListener.onAdClicked()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                crackleNewAdListener.onAdDismissed()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                            }
                        }
                        adObject.show(activity) {
                            val res = CrackleReward(it.amount, it.type)
                            rewardedListener.onUserRewarded(res)
                        }
                        return@runOnUiThread
                    }
                    is AdManagerInterstitialAd -> {
                        adObject.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                crackleNewAdListener.onAdImpression()
                                // As in showRewardedAd, the interstitial's reward is granted as
                                // soon as it is shown.
                                rewardedListener.onUserRewarded(CrackleReward())
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdClicked() {
                                crackleNewAdListener.onAdClicked()
                            }

                            override fun onAdDismissedFullScreenContent() {
                                crackleNewAdListener.onAdDismissed()
                                TaskRunner.runBackgroundTask {
                                    onAdExpired()
                                }
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                                crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
                            }
                        }
                        adObject.show(activity)
                        return@runOnUiThread
                    }
                    is CrackleNativeAd -> {
                        val nativeBinder = CrackleNativeAdViewBinder.Builder(R.layout.fsn_layout_template)
                            .setHeadlineTextViewId(R.id.headline_txt)
                            .setBodyTextViewId(R.id.body_txt)
                            .setAdvertiserTextViewId(R.id.secondary_txt)
                            .setIconImageViewId(R.id.ad_icon)
                            .setMediaContentViewGroupId(R.id.ad_media)
                            .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                            .setCallToActionButtonId(R.id.cta)
                            .build()
                        val ad = showNativeAd(activity.applicationContext, adObject, nativeBinder)
                        CrackleAdManager.showFullScreenAd(
                            activity,
                            getName(),
                            ad,
                            null,
                            crackleAdListener,
                            opportunity,
                            adObject,
                            rewardedListener,
                            crackleNewAdListener
                        )
                        return@runOnUiThread
                    }
                    else -> {
                        CrackleAdManager.reportSspException("adRewardedInterstitial=${adObject}", errorMsg)
                    }
                }
            } catch (ex: Throwable) {
                ex.reportErrorLog()
            }
            crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
        }
    }

    /**
     * Runs on the main thread through TaskRunner. Any ViewGroup, such as the wrapper or container
     * cached by the banner loads, is walked by destroyAds. Anything else is only reported with its
     * class name.
     */
    override fun destroyBannerAd(adObject: Any) {
        TaskRunner.runOnMainThread {
            try {
                when (adObject) {
                    is ViewGroup -> {
                        destroyAds(adObject)
                    }
                    else -> {
                        CrackleAdManager.reportSspException("destroyBannerAd?any=${adObject.javaClass.name}", errorMsg)
                    }
                }
            } catch (ex: Throwable) {
                ex.reportErrorLog()
            }
        }
    }

    /**
     * Only a cached CrackleNativeAd is destroyed. SDK full-screen objects such as
     * AdManagerInterstitialAd pass through without any call. The app-open, rewarded and
     * rewarded-interstitial variants below do the same.
     */
    override fun destroyInterstitialAd(adObject: Any) {
        try {
            when (adObject) {
                is CrackleNativeAd -> {
                    destroyNativeAd(adObject)
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }

    override fun destroyAppOpenAd(adObject: Any) {
        try {
            when (adObject) {
                is CrackleNativeAd -> {
                    destroyNativeAd(adObject)
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }

    override fun destroyRewardedAd(adObject: Any) {
        try {
            when (adObject) {
                is CrackleNativeAd -> {
                    destroyNativeAd(adObject)
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }

    override fun destroyRewardedInterstitialAd(adObject: Any) {
        try {
            when (adObject) {
                is CrackleNativeAd -> {
                    destroyNativeAd(adObject)
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }

    /**
     * Destroys the SDK NativeAd wrapped by convertToCrackleNativeAd. A CrackleNativeAd whose ad is
     * not a NativeAd is left alone.
     */
    override fun destroyNativeAd(ad: CrackleNativeAd) {
        try {
            val adNative = ad.ad
            if (adNative is NativeAd) {
                adNative.destroy()
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
    }


    override fun isRewardedSupported(): Boolean {
        return true
    }

    override fun isInterstitialSupported(): Boolean {
        return true
    }

    override fun isRewardedInterstitialSupported(): Boolean {
        return true
    }

    override fun isAppOpenSupported(): Boolean {
        return true
    }

    override fun isNativeAdSupported(): Boolean {
        return true
    }

    override fun isCompatibleWithPublisher(): Boolean {
        // Needs a Mobile Ads SDK version newer than 23.3.0
        val version = MobileAds.getVersion()
        // Worked cases: 23.3.0 gives false, while 23.3.1 and 23.4.0 give true. 22.9.9 gives false
        // and 24.0.0 gives true.
        return !(version.majorVersion < 23 || (version.majorVersion == 23 && version.minorVersion < 3) || (version.majorVersion == 23 && version.minorVersion == 3 && version.microVersion <= 0))
    }

    override fun isAdAttributionEnabled(): Boolean {
        return false
    }

    override fun canSetFloorPriceProgrammatically(): Boolean {
        return true
    }

    override fun isCrackleTestAdSupported(): Boolean {
        return true
    }

    /**
     * Builds one Ad Manager request from the floor price, the caller's extras and the consent
     * settings in CrackleSettings. Each part has its own try, so one bad value only drops that
     * part and the request is still built and returned.
     */
    private fun getAdManagerAdRequest(
        floorPrice: Double,
        extras: Bundle,
        collapsibleType: String = "",
    ): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        // The floor is scaled by 100 and rounded up after subtracting 1e-9. This undoes
        // floating-point error just above an integer. Example: 1.1 * 100 evaluates to
        // 110.00000000000001, and the subtraction makes ceil yield 110 instead of 111. 1.251 gives
        // 125.1, which rounds up to 126.
        val convertedFloorPrice = floorPrice * 100
        try {
            val ceildFloorPrice = ceil(convertedFloorPrice - .000000001).toInt()
            // A floor of 0.0 gives ceil(-1e-9), which is 0, so no ct key is added. Any positive
            // floor adds at least "1"; for example 0.001 gives 0.1, which rounds up to 1.
            if (ceildFloorPrice != 0) {
                builder.addCustomTargeting("ct", ceildFloorPrice.toString())
            }
            // Every string entry in extras becomes a custom targeting pair except content_url.
            // That includes request_agent and x, which are also applied below. Bundle.getString
            // gives null for values that are not strings, so those entries are skipped.
            for (key in extras.keySet()) {
                // content_url is passed separately as the request's content URL
                if (key != "content_url") {
                    val value = extras.getString(key)
                    if (value != null) {
                        builder.addCustomTargeting(key, value)
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }

        try {
            // Empty and missing values both leave the content URL unset.
            val contentUrl = extras.getString("content_url")
            if (contentUrl != null && contentUrl.isNotEmpty()) {
                builder.setContentUrl(contentUrl)
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }

        try {
            val requestAgent = extras.getString("request_agent")
            if (requestAgent != null && requestAgent.isNotEmpty()) {
                builder.setRequestAgent(requestAgent)
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }

        try {
            // The string under key x becomes the publisher provided id when non-empty. It is also
            // sent as custom targeting by the loop above.
            val pubProvidedId = extras.getString("x")
            if (pubProvidedId != null && pubProvidedId.isNotEmpty()) {
                builder.setPublisherProvidedId(pubProvidedId)
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }

        try {
            // This new Bundle shadows the extras parameter. From here on, extras means the AdMob
            // network extras, not the caller's bundle.
            val extras = Bundle()
            CrackleSettings.gdprConsent?.let {
                if (!it) {
                    // Only an explicit false consent adds npa=1, asking for non-personalized ads.
                    // Null or true consent adds nothing.
                    extras.putString("npa", "1")
                }
            }
            CrackleSettings.doNotTrackStatus?.let {
                if (it) {
                    // rdp is stored as an Int 1 and only when doNotTrackStatus is true. Null or
                    // false leaves it out.
                    extras.putInt("rdp", 1)
                }
            }
            // The default empty collapsibleType adds nothing. Only the B, LB, AB, U, LU and AU
            // first formats in the banner and unified loads pass a value here.
            if (collapsibleType.isNotEmpty()) {
                extras.putString("collapsible", collapsibleType)
            }
            // The network extras are attached even when empty, so every request carries an
            // AdMobAdapter extras bundle.
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
        return builder.build()
    }

    /**
     * Inflates the binder's layout and binds each asset whose id is not -1 into a new
     * NativeAdView, returning that view. Each asset has its own try: a missing view makes
     * findViewById(...)!! throw, which is reported and leaves only that asset unbound. If
     * adObject.ad is not a NativeAd, or anything outside the asset blocks throws, an empty
     * FrameLayout is returned.
     */
    override fun showNativeAd(
        context: Context,
        adObject: CrackleNativeAd,
        crackleNativeAdBinders: CrackleNativeAdViewBinder
    ): ViewGroup {
        try {
            val adCast = adObject.ad
            if (adCast is NativeAd) {
                val viewToAttach: ViewGroup
                val adView = NativeAdView(context)
                val mediaView = MediaView(context)
                val assetView: View
                val layoutInflater = LayoutInflater.from(context)

                // Inflating with a null parent drops the root's layout_ attributes. The caller's
                // container sets the size instead.
                assetView = layoutInflater.inflate(crackleNativeAdBinders.layoutResourceId, null)
                try {
                    if (crackleNativeAdBinders.headlineTextViewId != -1) {
                        val headlineView = assetView.findViewById<TextView>(crackleNativeAdBinders.headlineTextViewId)!!
                        if (adCast.headline != null) {
                            headlineView.text = adCast.headline
                            adView.headlineView = headlineView
                        } else {
                            // A missing headline hides the view but keeps its space. The icon
                            // below uses GONE instead, so a missing icon takes no space.
                            headlineView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    ex.reportErrorLog()
                }

                try {
                    if (crackleNativeAdBinders.callToActionButtonId != -1) {
                        val callToActionView = assetView.findViewById<View>(crackleNativeAdBinders.callToActionButtonId)!!
                        // A call-to-action view that is not a TextView is registered without text;
                        // a TextView also gets the text. With a null callToAction, either kind is
                        // hidden.
                        if (callToActionView !is TextView && adCast.callToAction != null) {
                            adView.callToActionView = callToActionView
                        } else if (callToActionView is TextView && adCast.callToAction != null) {
                            callToActionView.text = adCast.callToAction
                            adView.callToActionView = callToActionView
                        } else {
                            callToActionView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    ex.reportErrorLog()
                }

                try {
                    if (crackleNativeAdBinders.mediaContentViewGroupId != -1) {
                        // The media slot is a container. The MediaView created above is added into
                        // it rather than replacing it, and is registered on the NativeAdView only
                        // when the ad has mediaContent.
                        val mediaContent = assetView.findViewById<ViewGroup>(crackleNativeAdBinders.mediaContentViewGroupId)!!
                        if (adCast.mediaContent != null) {
                            mediaView.mediaContent = adCast.mediaContent
                            mediaContent?.addView(mediaView)
                            adView.mediaView = mediaView
                        } else {
                            mediaContent!!.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    ex.reportErrorLog()
                }

                try {
                    if (crackleNativeAdBinders.bodyTextViewId != -1) {
                        val bodyView = assetView.findViewById<TextView>(crackleNativeAdBinders.bodyTextViewId)!!
                        if (adCast.body != null) {
                            bodyView.text = adCast.body
                            adView.bodyView = bodyView
                        } else {
                            bodyView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    ex.reportErrorLog()
                }

                try {
                    if (crackleNativeAdBinders.iconImageViewId != -1) {
                        val iconView = assetView.findViewById<ImageView>(crackleNativeAdBinders.iconImageViewId)!!
                        // The icon's drawable is used directly. An icon that has only a URI leaves
                        // the ImageView empty but still registered.
                        if (adCast.icon != null) {
                            iconView.setImageDrawable(adCast.icon?.drawable)
                            adView.iconView = iconView
                        } else {
                            iconView.visibility = View.GONE
                        }
                    }
                } catch (ex: Throwable) {
                    ex.reportErrorLog()
                }

                try {
                    // When starRating is null this whole block is skipped, and the rating
                    // container keeps the visibility set in the layout. Failures in the inner try
                    // are swallowed without a report.
                    if (crackleNativeAdBinders.starRatingContentViewGroupId != -1 && adCast.starRating != null) {
                        try {
                            val starRatingView = assetView.findViewById<ViewGroup>(crackleNativeAdBinders.starRatingContentViewGroupId)!!
                            val starRating = adCast.starRating
                            if (starRating != null) {
                                val startRating = starRating.toFloat()
                                // Ratings of 4 or below hide the container. Example: 4.0 hides it,
                                // while 4.3 adds a five-star RatingBar showing 4.3 and registers
                                // the container as the star rating view.
                                if (startRating <= 4) {
                                    starRatingView.visibility = RelativeLayout.GONE
                                } else {
                                    starRatingView.visibility = RelativeLayout.VISIBLE
                                    val ratingBar = RatingBar(context)
                                    ratingBar.numStars = 5
                                    ratingBar.rating = startRating
                                    starRatingView.addView(ratingBar)
                                    adView.starRatingView = starRatingView
                                }
                            } else {
                                starRatingView.visibility = RelativeLayout.GONE
                            }
                        } catch (_: Throwable) {
                        }
                    }
                } catch (ex: Throwable) {
                    ex.reportErrorLog()
                }

                try {
                    if (crackleNativeAdBinders.advertiserTextViewId != -1) {
                        val secondaryView = assetView.findViewById<TextView>(crackleNativeAdBinders.advertiserTextViewId)!!
                        // One text view serves two fields. A non-empty store wins and is
                        // registered as the store view, otherwise a non-empty advertiser is used
                        // and registered as the advertiser view, and with neither the view is
                        // hidden.
                        if (adCast.store != null && adCast.store!!.isNotEmpty()) {
                            secondaryView.text = adCast.store
                            adView.storeView = secondaryView
                        } else if (adCast.advertiser != null && adCast.advertiser!!.isNotEmpty()) {
                            secondaryView.text = adCast.advertiser
                            adView.advertiserView = secondaryView
                        } else {
                            secondaryView.visibility = View.INVISIBLE
                        }
                    }
                } catch (ex: Throwable) {
                    ex.reportErrorLog()
                }

                // The ad is assigned only after every asset view above has been registered, so the
                // NativeAdView takes those views into account when the ad is set.
                adView.nativeAd = adCast
                adView.removeAllViews()
                adView.addView(assetView)
                viewToAttach = adView
                return viewToAttach
            } else {
                CrackleAdManager.reportSspException("adNative=${adObject}", errorMsg)
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
        return FrameLayout(context)
    }

    /**
     * Has two modes. With a mainView, it wraps that view and takes the assets by position from
     * adViews. Without one, it assigns assets from the Int tags on adViews and rebuilds around the
     * caller's mediaView in that view's current parent. Any exception, and any ad that is not a
     * NativeAd, yields an empty FrameLayout.
     */
    override fun showMaxNativeAd(
        context: Context,
        ad: CrackleNativeAd,
        mainView: View?,
        mainViewParent: ViewGroup,
        mediaView: View?,
        adViews: List<View>
    ): ViewGroup {
        try {
            val adGms = ad.ad
            if (adGms is NativeAd) {
                val nativeAd = adGms
                val adView = NativeAdView(mainViewParent.context)
                if (mainView != null) {
                    adView.addView(mainView)
                    // Positional mode needs at least five entries in adViews, in the order icon,
                    // headline, advertiser, body, call to action. A shorter list throws, and the
                    // method returns an empty FrameLayout.
                    adView.iconView = adViews[0]
                    adView.headlineView = adViews[1]
                    adView.advertiserView = adViews[2]
                    adView.bodyView = adViews[3]
                    adView.callToActionView = adViews[4]
                    if (mediaView is MediaView) {
                        adView.mediaView = mediaView
                    } else if (mediaView is ImageView) {
                        adView.imageView = mediaView
                    }
                    adView.nativeAd = nativeAd
                    return adView
                }
                // Views without a tag are skipped, and tags other than 1, 3, 4, 5 and 8 are
                // ignored. A tag that is not an Int throws ClassCastException, which ends in the
                // empty FrameLayout fallback.
                for (view in adViews) {
                    if (view.tag == null) {
                        continue
                    }
                    when (view.tag as Int) {
                        1 -> adView.headlineView = view
                        8 -> adView.advertiserView = view
                        3 -> adView.iconView = view
                        4 -> adView.bodyView = view
                        5 -> adView.callToActionView = view
                    }
                }
                // The media view is taken out of its current parent, and the NativeAdView is later
                // put in that same parent. When mediaView is null or has no ViewGroup parent, this
                // whole block is skipped.
                if (mediaView != null && mediaView.parent != null && mediaView.parent is ViewGroup) {
                    val parentOfMediaView = mediaView.parent as ViewGroup
                    parentOfMediaView.removeView(mediaView)
                    // The parent's type decides two things: whether a video MediaView is swapped
                    // for a placeholder, and whether the NativeAdView is added with MATCH_PARENT
                    // params or measured and laid out by hand.
                    val isParentLayoutParentInstanceOfRelativeLayoutOrFrameLayout = parentOfMediaView is RelativeLayout || parentOfMediaView is FrameLayout
                    var adjustedMediaView: View = mediaView
                    // Only a MediaView with video content under another parent type is swapped.
                    // The MediaView gets the ad's mediaContent but is not re-added anywhere, and
                    // the plain placeholder View goes into the NativeAdView instead.
                    if (!isParentLayoutParentInstanceOfRelativeLayoutOrFrameLayout && mediaView is MediaView) {
                        val mediaContent = mediaView.mediaContent
                        if (mediaContent != null && mediaContent.hasVideoContent()) {
                            class PlaceholderMediaView(context: Context) : View(context)

                            val placeHolderMediaView = PlaceholderMediaView(mainViewParent.context)
                            mediaView.mediaContent = nativeAd.mediaContent
                            adjustedMediaView = placeHolderMediaView
                        }
                    }
                    // The media or placeholder fills the NativeAdView. Because a placeholder is
                    // neither a MediaView nor an ImageView, neither media view nor image view is
                    // registered when the swap happened.
                    adView.addView(
                        adjustedMediaView,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    if (adjustedMediaView is MediaView) {
                        adView.mediaView = adjustedMediaView
                    } else if (adjustedMediaView is ImageView) {
                        adView.imageView = adjustedMediaView
                    }
                    adView.nativeAd = nativeAd
                    val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // A RelativeLayout or FrameLayout parent gets the NativeAdView at
                    // MATCH_PARENT, and the method returns immediately.
                    if (isParentLayoutParentInstanceOfRelativeLayoutOrFrameLayout) {
                        parentOfMediaView.addView(adView, params)
                        return adView
                    }
                    // Other parent layouts get the size of the parent applied right away
                    adView.measure(
                        View.MeasureSpec.makeMeasureSpec(parentOfMediaView.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(parentOfMediaView.height, View.MeasureSpec.EXACTLY)
                    )
                    // Measuring and laying out use the parent's current width and height. A parent
                    // that has not been laid out yet reports 0 for both, which gives the
                    // NativeAdView a 0x0 frame.
                    adView.layout(0, 0, parentOfMediaView.width, parentOfMediaView.height)
                    parentOfMediaView.addView(adView)
                }
                // Reached after the hand-sized attach, or when no media parent was found. In that
                // case the NativeAdView is returned without having been added to any parent.
                return adView
            }
        } catch (ex: Throwable) {
            ex.reportErrorLog()
        }
        // The empty FrameLayout is also returned when ad.ad is not a NativeAd; in that case
        // nothing is reported.
        return FrameLayout(context)
    }
}
