/*
 * Loads and shows a full-screen interstitial ad, either from markup the caller passes in or from a
 * bid fetched by loadInterstitialBid. Markup containing a VAST tag is parsed on an IO coroutine
 * and handed to processBid. processBid picks the media file, icon and end card, starts asset
 * caching and marks the ad loaded. Any other markup goes to loadStatic and a FullScreenAdLauncher.
 * show either posts an Intent for ShowFullScreenVideo carrying the chosen VAST assets or calls the
 * launcher, and it does either only while the load is younger than expiryTimeSeconds. The loaded
 * and isNonVast flags, the load timestamp and the listener are shared between the caller's thread
 * and these background coroutines, and a load must complete before show can display anything.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import tech.jalvalor.cracklertbsdk.vast.MediaFile
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo
import tech.jalvalor.cracklertbsdk.vast.VastAd
import tech.jalvalor.cracklertbsdk.vast.VastCompanion
import tech.jalvalor.cracklertbsdk.vast.VastConstants
import tech.jalvalor.cracklertbsdk.vast.VastCreative
import tech.jalvalor.cracklertbsdk.vast.VastParser

class CrackleRtbInterstitialAd {
    /**
     * Held as a strong reference. loadStatic asserts it is non-null, so it must be set before
     * loadStatic runs; both load overloads set it before starting any work.
     */
    internal var context: Context? = null
    internal var adUnitId: String = ""
    internal var adMarkup = ""
    /**
     * Source of the price, currency and expiryTime used in load callbacks. When it is null, price
     * falls back to 0.0 and the expiry keeps its current value.
     */
    internal var bidResponse: BidResponse? = null
    internal var vastAd: VastAd? = null
    internal var listener: CrackleRtbInterstitialAdListener? = null
    private var videoDisplay: FullScreenAdLauncher? = null
    /**
     * Epoch seconds of the last successful load, or 0 after show finds the ad expired. Every
     * validity check subtracts this from the current time and compares the result with
     * expiryTimeSeconds.
     */
    private var loadTimeSeconds: Long = 0
    internal var logKey = ""
    internal var logExtra = ""
    /**
     * Weak, so holding the ad does not keep the showing activity alive. It is set each time show
     * passes the validity check.
     */
    internal var activityRef: WeakReference<Activity>? = null
    /**
     * Lets showVastAd start the video activity on the main thread even when show is called from
     * another thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Checked by cacheAsset on each call. When it is false, no download starts and the local paths
     * keep their current values.
     */
    internal var cachingEnabled = AtomicBoolean(true)
    internal var localVideoPath = ""
    internal var localIconPath = ""
    internal var localEndCardPath = ""

    // Set to false once a non-VAST markup is loaded; show() then uses the static ad display.
    internal var isNonVast = AtomicBoolean(true)

    /**
     * The single media file that processBid ranked first; its URL and MIME type become the
     * videoUrl and videoType extras.
     */
    internal var mediaFile: MediaFile? = null
    /**
     * Sorted by processBid by image MIME rank. Only element 0 is used, for the icon URL, caching
     * and the icon extras.
     */
    internal var icons: MutableList<VastCreative>? = null
    internal var endCards: MutableList<VastCompanion>? = null

    /**
     * Set from the first ranked icon's static resource. The end card URL is set only when the
     * first end card has an image MIME type and a nonempty static resource.
     */
    internal var iconUrl = ""
    internal var endCardUrl = ""

    /**
     * Device fields appended to the log entry when VAST parsing fails in load.
     */
    internal val deviceInfo = (" Manufacturer: ${Build.MANUFACTURER} " +
            "Brand: ${Build.BRAND} " +
            "Model: ${Build.MODEL} " +
            "Device: ${Build.DEVICE} " +
            "Product: ${Build.PRODUCT} " +
            "OS Version: ${Build.VERSION.RELEASE} ").trimIndent()

    /**
     * Validity window in seconds, 3600 until a load copies the bid's expiryTime over it. Example:
     * an ad loaded at 1000 with a window of 3600 is still valid at 4599 (3599 < 3600) and expired
     * at 4600.
     */
    private var expiryTimeSeconds = 3600

    // The VAST flow of a bid's markup: VastParseWaiter parses it (5 s limit), checks its media
    // files and then calls processBid.
    internal val vastFlowJob: Deferred<Unit>?
        get() = CoroutineScope(Dispatchers.IO).async { VastParseWaiter(this@CrackleRtbInterstitialAd).await(this) }

    /**
     * Set true by loadStatic and processBid, and set false only by show when the ad has expired.
     * While it is true and the window is open, load returns early.
     */
    internal val loaded = AtomicBoolean(false)
    internal val destroyed = AtomicBoolean(false)
    internal val loading = AtomicBoolean(false)


    @Keep
    constructor(adUnitId: String) {
        // Only the ad unit ID is stored; no network or context work happens until load.
        this.adUnitId = adUnitId
    }

    /** As the SSP 10 adapter creates it: [isTestAdRequest] marks its bid requests as test requests. */
    @Keep
    constructor(adUnitId: String, isTestAdRequest: Boolean) : this(adUnitId) {
        this.isTest = isTestAdRequest
    }

    internal var isTest = false

    /**
     * Leaves adUnitId empty, so the bid-fetching load fails with missingAdUnitId while the markup
     * load still works.
     */
    @Keep
    constructor()

    @Keep
    fun setListener(listener: CrackleRtbInterstitialAdListener) {
        try {
            // Replaces any earlier listener. Callbacks may arrive on background threads, because
            // the load paths report from IO coroutines.
            this.listener = listener
        } catch (_: Throwable) {

        }

    }

    @get:Keep
    val isReady: Boolean
        get() = loaded.get()

    @Keep
    fun load(context: Context, adm: String) {
        try {
            // A still-valid loaded ad is reported again with the stored bid's price and currency.
            if (loaded.get() && (System.currentTimeMillis() / 1000) - loadTimeSeconds < expiryTimeSeconds) {
                listener?.onAdLoadSucceeded(AdDataFullScreen(bidResponse?.price ?: 0.0, bidResponse?.cur ?: "USD"))
                return
            }
            this.context = context
            adMarkup = adm

            // A plain substring test: any markup containing the opening VAST tag takes the parser
            // path, and all other markup takes the static path.
            if (adm.contains("<VAST")) {
                isNonVast.set(true)
                // The parse runs off the caller's thread, so load returns before success or
                // failure is reported, and both callbacks come from the IO thread.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // A throwable from the parse is reported as code 1001 with its message,
                        // then logged together with the markup and device info.
                        vastAd = VastParser(adMarkup, 30).fetchAdWithTimeout()
                        processBid(this@CrackleRtbInterstitialAd)
                    } catch (pe: Throwable) {
                        listener?.onAdLoadFailed(
                            AdError(
                                1001,
                                pe.message.toString()
                            )
                        )

                        BidRequestManager.logError(
                            logKey,
                            "Sdk Ver: 2.2.18 " +
                                    " Time is : ${System.currentTimeMillis()}\n" +
                                    "Adm is \n " +
                                    "$adMarkup\n" +
                                    "Error Is: ${pe.message} ${deviceInfo}",
                            logExtra
                        )
                    }
                }

            } else {
                isNonVast.set(false)
                loadStatic()
            }
        } catch (e: Throwable) {

            // Only throwables raised synchronously in this method reach here; failures inside the
            // coroutine are reported by its own catch.
            listener?.onAdLoadFailed(
                AdError(
                    900,
                    "Undefined Error"
                )
            )

        }
    }

    /**
     * Builds the launcher from the raw markup, then records the load time and expiry before
     * reporting success, so show sees a valid state as soon as the callback arrives. If the
     * context check or the launcher constructor throws, code 1001 is reported and the markup is
     * logged.
     */
    internal fun loadStatic() {
        try {
            videoDisplay = FullScreenAdLauncher(
                this.context!!,
                adMarkup
            )

            loaded.set(true)
            loadTimeSeconds = System.currentTimeMillis() / 1000
            expiryTimeSeconds = bidResponse?.expiryTime ?: expiryTimeSeconds

            listener?.onAdLoadSucceeded(
                AdDataFullScreen(
                    bidResponse?.price ?: 0.0,
                    bidResponse?.cur ?: ""
                )
            )
        } catch (e: Throwable) {
            listener?.onAdLoadFailed(
                AdError(
                    1001,
                    e.message.toString()
                )
            )

            BidRequestManager.logError(
                logKey,
                "Sdk Ver: 2.2.18 " +
                        " Time is : ${System.currentTimeMillis()}\n" +
                        "Adm is \n " +
                        "$adMarkup\n" +
                        "Error Is: ${e.message}",
                logExtra
            )
        }
    }


    @Keep
    fun load(context: Context, floorPrice: Double, publisherDeadlineMs: Long) {
        try {
            // Same early return as the markup load: a loaded ad inside its window is reported
            // again without a new request.
            if (loaded.get() && (System.currentTimeMillis() / 1000) - loadTimeSeconds < expiryTimeSeconds) {
                listener?.onAdLoadSucceeded(
                    AdDataFullScreen(
                        bidResponse?.price ?: 0.0,
                        bidResponse?.cur ?: "USD"
                    )
                )
                return
            }

            // Checks run in this order: a cached ad, SDK initialization started, then a nonempty
            // ad unit. Each failed check reports once and returns.
            if (!CrackleRtbSdk.initStarted.get()) {
                listener?.onAdLoadFailed(AdError(-1, "SDK is not initialized"))
                return
            }

            if (this.adUnitId.isEmpty()) {
                listener?.onAdLoadFailed(AdErrorCodes.missingAdUnitId)
                return
            }

            this.context = context

            // The request runs in the process-wide lifecycle scope, so it is not tied to the
            // caller's activity and continues after that activity finishes. loadInterstitialBid
            // receives this object to fill in.
            ProcessLifecycleOwner.get()
                .lifecycleScope.launch(Dispatchers.IO) {
                    loadInterstitialBid(context, this@CrackleRtbInterstitialAd, floorPrice)
                }
        } catch (e: Throwable) {

            listener?.onAdLoadFailed(
                AdError(
                    900,
                    "Undefined Error"
                )
            )

        }

    }

    @Keep
    fun show(activity: Activity) {

        // True for VAST markup and for an object that has not taken the static markup path. Only a
        // static markup load routes show to the launcher branch.
        if (isNonVast.get()) {
            showVastAd(activity)
        } else {
            try {
                if ((loaded.get()) && (System.currentTimeMillis() / 1000) - loadTimeSeconds < expiryTimeSeconds) {
                    activityRef = WeakReference(activity)

                    // The event handler is attached just before showing, so launcher events reach
                    // this ad's listener.
                    videoDisplay?.listener = InterstitialAdEventHandler(this)
                    videoDisplay?.show(activity)
                } else {
                    // Clearing the flag and the timestamp makes isReady false and lets the next
                    // load fetch again instead of reporting the stale ad.
                    loaded.set(false)
                    loadTimeSeconds = 0

                    listener?.onAdFailedToDisplay("Ad Expired Error")

                    BidRequestManager.logError(
                        logKey,
                        "Sdk Ver: 2.2.18 Ad Expired Error" +
                                " Time is : ${System.currentTimeMillis()}",
                        logExtra
                    )
                }

            } catch (e: Throwable) {
                listener?.onAdFailedToDisplay(e.message.orEmpty())
            }
        }
    }


    private fun showVastAd(activity: Activity) {
        try {

            if (loaded.get() && (System.currentTimeMillis() / 1000) - loadTimeSeconds < expiryTimeSeconds) {
                activityRef = WeakReference(activity)
                // startVastActivity reads vastAd, mediaFile, icons, endCards and the local paths
                // when the posted task runs, not at the time of this call.
                mainHandler.post { startVastActivity(activity, this) }
            } else {

                loaded.set(false)
                loadTimeSeconds = 0

                listener?.onAdFailedToDisplay("Ad Expired Error")

                BidRequestManager.logError(
                    logKey,
                    "Sdk Ver: 2.2.18 Ad Expired Error" +
                            " Time is : ${System.currentTimeMillis()}",
                    logExtra
                )
            }

        } catch (e: Throwable) {

            listener?.onAdFailedToDisplay(e.message.orEmpty())

            BidRequestManager.logError(
                logKey,
                "Sdk Ver: 2.2.18 " +
                        " Time is : ${System.currentTimeMillis()}\n" +
                        "Adm is \n " +
                        "$adMarkup\n" +
                        "Error Is: ${e.message}",
                logExtra
            )

        }
    }

    private fun cacheAsset(url: String, assetType: String) {
        // No download starts on Android 10 (API 29) or lower, or when caching is turned off.
        // Otherwise the download runs on its own IO coroutine and this method returns at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || !cachingEnabled.get()) return

        CoroutineScope(Dispatchers.IO).launch {
            downloadInterstitialAsset(url, assetType, this@CrackleRtbInterstitialAd)
        }

    }


    fun clearCachedAsset(assetType: String) {
        try {
            // An unknown asset type returns without touching any field.
            val path = when (assetType) {
                "video" -> localVideoPath
                "icon" -> localIconPath
                "endCard" -> localEndCardPath
                else -> return
            }
            if (path.startsWith("file://")) {
                val file = File(path.removePrefix("file://"))
                if (file.exists()) {
                    file.delete()
                }
            }
            when (assetType) {
                "video" -> localVideoPath = ""
                "icon" -> localIconPath = ""
                "endCard" -> localEndCardPath = ""
            }
        } catch (_: Throwable) {

        }

    }

    companion object {
        /**
         * The tests run in this fixed order and the first match wins, wherever the substring
         * appears in the URL. For example, x.png?v=.jpg gives jpg because .jpg is tested before
         * .png. With no match, video gives mp4, icon and endCard give png, and anything else gives
         * dat.
         */
        internal fun getFileExtension(ad: CrackleRtbInterstitialAd, url: String, assetType: String): String {
            return when {
                url.contains(".webm") -> "webm"
                url.contains(".mp4") -> "mp4"
                url.contains(".3gp") || url.contains(".3gpp") -> "3gp"
                url.contains(".jpg") || url.contains(".jpeg") -> "jpg"
                url.contains(".png") -> "png"
                url.contains(".gif") -> "gif"
                url.contains(".svg") -> "svg"
                assetType == "video" -> "mp4"
                assetType == "icon" || assetType == "endCard" -> "png"
                else -> "dat"
            }
        }
        private fun startVastActivity(activity: Activity, ad: CrackleRtbInterstitialAd) {
            // Values that are absent are passed as empty strings or empty lists rather than left
            // out of the Intent.
            val intent = Intent(activity, ShowFullScreenVideo::class.java)
            intent.putExtra(
                "ORIENTATION", activity.baseContext.resources
                    .configuration.orientation
            )
            val vastAdPassed = ad.vastAd
            val mediaFilePassed = ad.mediaFile

            val vUrl = mediaFilePassed?.url.orEmpty()
            val vType = mediaFilePassed?.mimeType.orEmpty()
            // The skip offset in seconds, as the parser read it (30 when the VAST gives none).
            val offsetTime = vastAdPassed?.linear?.offset ?: 30
            val vClickUrl = vastAdPassed?.clickThrough.orEmpty()

            // Only the first entry of each list is sent, which is the best-ranked entry after
            // processBid's sort.
            val firstIcon = ad.icons?.getOrNull(0)
            val iUrl = firstIcon?.staticResource.orEmpty()
            val iMimeType = firstIcon?.creativeType.orEmpty()
            val iClickUrl = firstIcon?.iconClickThrough.orEmpty()

            val firstEndCard = ad.endCards?.getOrNull(0)
            // The end card's creativeType is sent as endCardMimeType, and its static, iframe and
            // HTML resources go in separate extras.
            val eUrl = firstEndCard?.creativeType.orEmpty()
            val eASRUrl = firstEndCard?.staticResource.orEmpty()
            val eIASRUrl = firstEndCard?.iframeResource.orEmpty()
            val eHASRUrl = firstEndCard?.htmlResource.orEmpty()
            val eClickUrl = firstEndCard?.clickThrough.orEmpty()

            // The three lists are built from the same verification entries, so index i in each
            // list refers to the same verification.
            val trackingUrls = vastAdPassed?.verifications
            val vendorUrls = trackingUrls?.map { it.vendor } ?: emptyList()
            val jsResourceUrls = trackingUrls?.map { it.javaScriptResource } ?: emptyList()
            val vendorKeys = trackingUrls?.map { it.verificationParameters } ?: emptyList()

            val linearEvents = vastAdPassed?.linear?.trackingEvents
            // Tracking event lists are looked up by event name; an absent map or key gives an
            // empty list.
            val resumeUrls = linearEvents?.get("resume") ?: emptyList()
            val pauseUrls = linearEvents?.get("pause") ?: emptyList()

            intent.putExtra("videoUrl", vUrl)
            intent.putExtra("videoType", vType)
            intent.putExtra("offsetTime", offsetTime)
            intent.putExtra("clickUrl", vClickUrl)
            intent.putExtra("iconStaticResourceUrl", iUrl)
            intent.putExtra("iconMimeType", iMimeType)
            intent.putExtra("iconClickUrl", iClickUrl)
            intent.putExtra("endCardMimeType", eUrl)
            intent.putExtra("endCardStaticResourceUrl", eASRUrl)
            intent.putExtra("endCardIframeResource", eIASRUrl)
            intent.putExtra("endCardHtmlResource", eHASRUrl)
            intent.putExtra("endCardClickUrl", eClickUrl)
            intent.putStringArrayListExtra("vendorList", ArrayList(vendorUrls))
            intent.putStringArrayListExtra("jsResourceList", ArrayList(jsResourceUrls))
            intent.putStringArrayListExtra("paramsList", ArrayList(vendorKeys))
            intent.putStringArrayListExtra("resumeUrls", ArrayList(resumeUrls))
            intent.putStringArrayListExtra("pauseUrls", ArrayList(pauseUrls))
            intent.putExtra("localVideoUrl", ad.localVideoPath)
            intent.putExtra("localIconUrl", ad.localIconPath)
            intent.putExtra("localEndCardUrl", ad.localEndCardPath)

            // The handler is stored in a static field on the activity class before the activity
            // starts, so the activity can reach this ad's listener. Each VAST show replaces it.
            ShowFullScreenVideo.adListener = InterstitialVideoEventHandler(ad)
            activity.startActivity(intent)
        }

        /**
         * Chooses the media file, icons and end cards, then marks the ad loaded and reports
         * success, so these fields are filled before onAdLoadSucceeded is called. This runs on
         * the IO thread that parsed the markup, so listener callbacks arrive off the main thread.
         */
        internal fun processBid(ad: CrackleRtbInterstitialAd) {
            try {

                // Media files are ranked by the position of their MIME type in
                // VastConstants.videoMimeTypes, and unlisted types get Int.MAX_VALUE.
                // MediaFile.sortKey breaks ties. Example: with a list of two types, a file of the
                // second type (rank 1) comes before any unlisted type. With no media files,
                // mediaFile becomes null.
                val bestVideo = ad.vastAd?.linear?.mediaFiles
                    ?.sortedWith(compareBy({ VastConstants.videoMimeTypes.withIndex().associate { it.value to it.index }[it.mimeType] ?: Int.MAX_VALUE }, MediaFile::sortKey))
                    ?.firstOrNull()
                ad.mediaFile = bestVideo

                if (ad.mediaFile?.url != "") {
                    ad.cacheAsset(ad.mediaFile?.url.orEmpty(), "video")
                }

                // End cards and icons use the same ranking against VastConstants.imageMimeTypes
                // but without a tie-breaker. Because sortedWith is stable, entries of equal rank
                // keep their parsed order.
                ad.endCards = ad.vastAd?.companions
                    ?.sortedWith(compareBy { VastConstants.imageMimeTypes.withIndex().associate { it.value to it.index }[it.creativeType] ?: Int.MAX_VALUE })
                    ?.toMutableList()

                ad.icons = ad.vastAd?.linearCreatives
                    ?.sortedWith(compareBy { VastConstants.imageMimeTypes.withIndex().associate { it.value to it.index }[it.creativeType] ?: Int.MAX_VALUE })
                    ?.toMutableList()

                // The end card URL is taken only when the top end card is an image type with a
                // nonempty static resource. Otherwise endCardUrl keeps its earlier value and
                // nothing is cached.
                if (VastConstants.imageMimeTypes.contains(ad.endCards?.getOrNull(0)?.creativeType) &&
                    ad.endCards?.getOrNull(0)?.staticResource != null &&
                    ad.endCards?.getOrNull(0)?.staticResource != ""
                ) {
                    ad.endCardUrl = ad.endCards?.getOrNull(0)?.staticResource.toString()
                    if (ad.endCardUrl != "") {
                        ad.cacheAsset(ad.endCardUrl, "endCard")
                    }
                }

                // Icons get no MIME check here. Any non-null static resource becomes iconUrl, and
                // only a nonempty one is cached.
                if (ad.icons?.getOrNull(0)?.staticResource != null) {
                    ad.iconUrl = ad.icons?.getOrNull(0)?.staticResource.toString()
                    if (ad.iconUrl != "") {
                        ad.cacheAsset(ad.iconUrl, "icon")
                    }
                }

                // The cache downloads run on their own coroutines, so success can be reported, and
                // show can run, before they finish.
                ad.loaded.set(true)
                ad.loadTimeSeconds = System.currentTimeMillis() / 1000
                ad.expiryTimeSeconds = ad.bidResponse?.expiryTime ?: ad.expiryTimeSeconds

                ad.listener?.onAdLoadSucceeded(
                    AdDataFullScreen(
                        ad.bidResponse?.price ?: 0.0,
                        ad.bidResponse?.cur ?: ""
                    )
                )

            } catch (_: Throwable) {

            }
        }
    }
}
