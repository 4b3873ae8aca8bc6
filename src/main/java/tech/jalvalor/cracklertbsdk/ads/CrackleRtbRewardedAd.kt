/*
 * Loads one full-screen rewarded ad and shows it, either from ad markup handed to load(context,
 * adm) or through a bid request made by load(context, floorPrice, publisherDeadlineMs). VAST
 * markup is parsed on an IO coroutine, one media file, icon and end card are picked, and show()
 * later starts ShowFullScreenVideo with these passed as intent extras. Other markup is handed to a
 * FullScreenAdLauncher, and show() turns its events into calls on the rewarded listener. The
 * loaded flag, together with loadTime and expiryTime (both in seconds), decides whether a repeated
 * load returns early and whether show() plays or reports expiry. directPlay picks which of the two
 * display paths show() takes, so load must run before show, and setListener should run before both
 * so that no callback is lost.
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
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener
import tech.jalvalor.cracklertbsdk.vast.MediaFile
import tech.jalvalor.cracklertbsdk.vast.VastAd
import tech.jalvalor.cracklertbsdk.vast.VastCompanion
import tech.jalvalor.cracklertbsdk.vast.VastConstants
import tech.jalvalor.cracklertbsdk.vast.VastCreative
import tech.jalvalor.cracklertbsdk.vast.VastParser
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

class CrackleRtbRewardedAd {
    /**
     * Every load, display, reward and failure callback goes here, and it is null until setListener
     * is called; on the VAST path the load callbacks come from an IO thread, not the main thread.
     */
    internal var listener: CrackleRtbRewardedAdListener? = null
    /**
     * Set by both load overloads before any async work starts; loadMarkupAd reads it with a
     * non-null assertion.
     */
    var context: Context? = null

    var vastAd: VastAd? = null // The currently loaded VAST ad
    /**
     * Linear creatives sorted by image mime priority in renderVastAd; only the first entry feeds
     * the icon extras.
     */
    internal var icons: MutableList<VastCreative>? = null
    /**
     * Created only by loadMarkupAd and cleared when its ad closes, so show() on the markup path
     * does nothing if no markup load has run.
     */
    private var renderer: FullScreenAdLauncher? = null
    /**
     * Companions sorted by image mime priority; only the first entry becomes the end card.
     */
    internal var companions: MutableList<VastCompanion>? = null
    var adUnitId = ""
    private val isMidTextAdded = AtomicBoolean(false)
    /**
     * Holds the Activity passed to show() without keeping it alive after it is destroyed.
     */
    internal var weakref: WeakReference<Activity>? = null

    /**
     * Built once per instance from the android.os.Build fields.
     */
    val deviceInfo =
        """ Manufacturer: ${Build.MANUFACTURER} Brand: ${Build.BRAND} Model: ${Build.MODEL} Device: ${Build.DEVICE} Product: ${Build.PRODUCT} OS Version: ${Build.VERSION.RELEASE} """.trimIndent()
    /**
     * The media file renderVastAd picks; startFullScreenVideo reports a display failure when it is
     * null.
     */
    private var selectedMedia: MediaFile? = null
    var adMarkup = ""
    internal var bidResponse: BidResponse? = null
    /**
     * Bound to the main looper so showCachedAd can start the activity from the main thread even
     * when show() is called from elsewhere.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Lifetime in seconds. It stays at 3600 unless a bid response gives its own value.
     */
    private var expiryTime = 3600
    /**
     * Epoch seconds of the last successful load. At 0 every expiry check sees an age far above
     * expiryTime, so an unloaded instance always counts as expired.
     */
    private var loadTime: Long = 0
    internal val loaded = AtomicBoolean(false)
    internal val loading = AtomicBoolean(false)
    internal val displayed = AtomicBoolean(false)

    val wasShown = AtomicBoolean(false)
    /**
     * logTag and logInfo are passed unchanged to BidRequestManager.logError with every logged
     * error.
     */
    internal var logTag: String = ""
    internal var logInfo = ""
    /**
     * Starts true, so show() takes the VAST video path unless a non-VAST markup load has set it to
     * false.
     */
    private val directPlay = AtomicBoolean(true)
    /**
     * Local asset locations passed to the video activity; cacheAsset fills them and
     * deleteCachedFile removes the file and clears the value.
     */
    private var localVideoUrl = ""
    private var localIconUrl = ""
    private var localEndCardUrl = ""
    private val isCacheEnabled = AtomicBoolean(true)
    /**
     * Remote icon and end-card URLs picked in renderVastAd.
     */
    var iconUrl = ""
    var endcardUrl = ""

    /**
     * Does nothing at API level 29 or lower, or when caching is off; the local URL then keeps its
     * previous value, which starts as an empty string. Otherwise the assignment runs later on an
     * IO coroutine, and the method returns at once.
     */
    private fun cacheAsset(assetUrl: String, assetType: String) {
        if (Build.VERSION.SDK_INT <= 29 || !isCacheEnabled.get()) return

        CoroutineScope(Dispatchers.IO).launch {
            // Without a local copy the remote asset is used in its place
            when (assetType) {
                "video" -> localVideoUrl = assetUrl
                "endCard" -> localEndCardUrl = assetUrl
                "icon" -> localIconUrl = assetUrl
            }
        }

    }

    /**
     * Matches by substring anywhere in the URL, query included, and the first match in branch
     * order wins, so "clip.mp4?x.webm" gives "webm". With no known extension the asset type
     * decides: "video" gives mp4, "icon" or "endCard" gives png, and anything else gives dat.
     */
    private fun resolveExtension(url: String, type: String): String {
        return when {
            url.contains(".webm") -> "webm"
            url.contains(".mp4") -> "mp4"
            url.contains(".3gp") || url.contains(".3gpp") -> "3gp"
            url.contains(".jpg") || url.contains(".jpeg") -> "jpg"
            url.contains(".png") -> "png"
            url.contains(".gif") -> "gif"
            url.contains(".svg") -> "svg"

            // fallback by type
            type == "video" -> "mp4"
            type == "icon" || type == "endCard" -> "png"

            else -> "dat"
        }
    }


    @Keep
    constructor()

    @Keep
    constructor(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    /** As the SSP 10 adapter creates it: [isTestAdRequest] marks its bid requests as test requests. */
    @Keep
    constructor(adUnitId: String, isTestAdRequest: Boolean) : this(adUnitId) {
        this.isTest = isTestAdRequest
    }

    /**
     * Only the three-argument constructor sets this; nothing else in this class reads it.
     */
    internal var isTest = false

    /**
     * Loads from markup the caller already holds. An unexpired ad that is already loaded is
     * reported again and the new adm is ignored. Markup containing "<VAST" is parsed
     * asynchronously, and any other markup is set up on the calling thread.
     */
    @Keep
    fun load(context: Context, adm: String) {
        try {
            val adAlreadyLoaded = loaded.get()
            // Example: with loadTime 1000 and expiryTime 3600 the ad is still fresh at second 4599
            // and counts as expired from second 4600, because the check uses >=.
            val adExpired = (System.currentTimeMillis() / 1000) - loadTime >= expiryTime

            // A fresh ad is reported again without parsing the markup. This path reports the
            // stored bid's price and currency.
            if (adAlreadyLoaded && !adExpired) {
                listener?.onAdLoadSucceeded(
                    AdDataFullScreen(
                        bidResponse?.price ?: 0.0,
                        bidResponse?.cur ?: "USD"
                    )
                )
                return
            }
            this.context = context
            adMarkup = adm

            if (adm.contains("<VAST")) {
                directPlay.set(true)
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // The [ABTS] placeholder in the markup is replaced with a fixed value
                        // before parsing.
                        val template = adMarkup.replace("[ABTS]", "1800000")
                        VastParser(template, 30).fetchAdWithTimeout().let { parsedAd ->
                            val error = "Vast parsing failed"
                            // A null result counts as a failed parse. The failure is reported with
                            // code 1001 and logged together with the full markup.
                            if (parsedAd != null) {
                                vastAd = parsedAd
                                renderVastAd()
                            } else {
                                listener?.onAdLoadFailed(
                                    AdError(1001, error)
                                )
                                BidRequestManager.logError(
                                    logTag,
                                    "Sdk Ver: 2.2.18  Time is : ${System.currentTimeMillis()}\n" +
                                            "Adm is \n $adMarkup\nError Is: $error",
                                    logInfo
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions from parsing or rendering inside the coroutine come here,
                        // because the outer try does not cover work that runs later on the IO
                        // dispatcher.
                        listener?.onAdLoadFailed(AdError(1001, e.message ?: "Unknown error"))
                    }
                }
            } else {
                // Markup without "<VAST" is shown through the renderer. show() skips the
                // cached-video path until a VAST markup load sets directPlay back to true.
                directPlay.set(false)
                loadMarkupAd()
            }
        } catch (e: Throwable) {
            // Throwables raised synchronously on the calling thread are reported with code 900.
            listener?.onAdLoadFailed(AdError(900, "Undefined Error"))
        }


    }

    @Keep
    fun setListener(listener: CrackleRtbRewardedAdListener) {
        try {
            this.listener = listener
        } catch (_: Throwable) {
        }
    }


    /**
     * Reflects only the loaded flag and does not check expiry, so it can return true for an ad
     * that show() will reject as expired.
     */
    @get:Keep
    val isReady: Boolean
        get() = loaded.get()

    @Keep
    fun show(activity: Activity) {
        // On the VAST path showCachedAd does the expiry check and the launch.
        if (directPlay.get()) {
            showCachedAd(activity)
            return
        }
        try {
            val adExpired = (System.currentTimeMillis() / 1000) - loadTime >= expiryTime

            if (loaded.get() && !adExpired) {
                // The listener is attached only at show time, so events from the launcher before
                // this point reach no wrapper.
                this.weakref = WeakReference(activity)
                renderer?.listener =
                    object : FullScreenAdListener {
                        override fun onAdLoaded(success: AdDataFullScreen?) {
                            success?.let { listener?.onAdLoadSucceeded(it) }
                        }


                        override fun onAdImpression() {
                            listener?.onAdImpression()
                        }

                        override fun onAdOpened() {
                            listener?.onAdDisplayed()
                        }

                        override fun onAdClicked() {
                            listener?.onAdClicked()
                        }

                        override fun onAdClosed() {
                            listener?.onAdDismissed()
                            // Clearing the renderer and the loaded flag means a later show() needs
                            // a new markup load to create another renderer.
                            renderer = null
                            loaded.set(false)
                        }

                        override fun onAdFailedToDisplay(msg: String) {
                            listener?.onAdFailedToDisplay(msg)
                        }

                        // Accepts both short and callback-style event names. Unknown names are
                        // ignored, and "failtodisplay" always reports the same fixed message.
                        override fun adEventFeed(eventName: String) = when (eventName) {
                            "impression", "onAdImpression" -> onAdImpression()
                            "clicked", "onAdClicked" -> onAdClicked()
                            "rewarded", "onUserEarnedReward" -> onUserEarnedReward(true)
                            "closed", "onAdClosed" -> onAdClosed()
                            "failtodisplay", "onAdFailedToDisplay" -> onAdFailedToDisplay("no fill for the demand")
                            "opened", "onAdOpened" -> onAdOpened()
                            else -> Unit
                        }

                        // The reward is always amount 1 of type "crackle-reward", whatever the
                        // markup contains.
                        override fun onUserEarnedReward(success: Boolean) {
                            if (success) listener?.onUserRewarded(CrackleReward(1, "crackle-reward"))
                        }
                    }
                renderer?.show(activity)
            } else {
                // Resetting both the flag and loadTime makes isReady false and lets the next load
                // request a new ad instead of returning early.
                loaded.set(false)
                loadTime = 0L
                listener?.onAdFailedToDisplay("Ad Expired Error")
                BidRequestManager.logError(
                    logTag,
                    "Sdk Ver: 2.2.18 Ad Expired Error Time is : ${System.currentTimeMillis()}",
                    logInfo
                )
            }
        } catch (e: Throwable) {
            listener?.onAdFailedToDisplay(e.message.orEmpty())
        }
    }

    /**
     * Uses the first icon and the first companion after sorting, and passes empty strings for
     * missing parts. It must run on the main thread, because it starts an activity.
     */
    private fun startFullScreenVideo(activity: Activity) {

        val intent = Intent(activity, ShowFullScreenVideo::class.java)
        intent.putExtra("ORIENTATION", activity.baseContext.resources.configuration.orientation)
        // When no media was selected, the display fails instead of starting playback.
        val videoUrl = selectedMedia?.url ?: run {
            listener?.onAdFailedToDisplay("No media file")
            return
        }
        val videoType = selectedMedia?.mimeType ?: ""
        // With no linear offset the activity receives 30.
        val offsetTime = vastAd?.linear?.offset ?: 30
        val clickUrl = vastAd?.clickThrough ?: ""
        val iconStaticResourceUrl = icons?.getOrNull(0)?.staticResource ?: ""
        val iconMimeType = icons?.getOrNull(0)?.creativeType ?: ""
        val iconClickUrl = icons?.getOrNull(0)?.iconClickThrough ?: ""
        val endCardMimeType = companions?.getOrNull(0)?.creativeType ?: ""
        val endCardStaticResourceUrl = companions?.getOrNull(0)?.staticResource ?: ""
        val endCardIframeResource = companions?.getOrNull(0)?.iframeResource ?: ""
        val endCardHtmlResource = companions?.getOrNull(0)?.htmlResource ?: ""
        val endCardClickUrl = companions?.getOrNull(0)?.clickThrough ?: ""
        // The three verification lists are mapped from the same list, so index i in each one
        // refers to the same verification entry.
        val vendorList = vastAd?.verifications?.map { it.vendor } ?: emptyList()
        val jsResourceList = vastAd?.verifications?.map { it.javaScriptResource } ?: emptyList()
        val paramsList = vastAd?.verifications?.map { it.verificationParameters } ?: emptyList()
        // Only the "resume" and "pause" tracking URLs are passed; a missing key becomes an empty
        // list.
        val resumeUrls = vastAd?.linear?.trackingEvents?.get("resume")
        val pauseUrls = vastAd?.linear?.trackingEvents?.get("pause")

        intent.putExtra("videoUrl", videoUrl)
        intent.putExtra("videoType", videoType)
        intent.putExtra("offsetTime", offsetTime)
        intent.putExtra("clickUrl", clickUrl)
        intent.putExtra("iconStaticResourceUrl", iconStaticResourceUrl)
        intent.putExtra("iconMimeType", iconMimeType)
        intent.putExtra("iconClickUrl", iconClickUrl)
        intent.putExtra("endCardMimeType", endCardMimeType)
        intent.putExtra("endCardStaticResourceUrl", endCardStaticResourceUrl)
        intent.putExtra("endCardIframeResource", endCardIframeResource)
        intent.putExtra("endCardHtmlResource", endCardHtmlResource)
        intent.putExtra("endCardClickUrl", endCardClickUrl)
        intent.putStringArrayListExtra("vendorList", ArrayList(vendorList))
        intent.putStringArrayListExtra("jsResourceList", ArrayList(jsResourceList))
        intent.putStringArrayListExtra("paramsList", ArrayList(paramsList))
        intent.putStringArrayListExtra("resumeUrls", ArrayList(resumeUrls ?: emptyList()))
        intent.putStringArrayListExtra("pauseUrls", ArrayList(pauseUrls ?: emptyList()))
        intent.putExtra("localVideoUrl", localVideoUrl)
        intent.putExtra("localIconUrl", localIconUrl)
        intent.putExtra("localEndCardUrl", localEndCardUrl)
        // The activity finds its listener through this static field, so it is set before
        // startActivity, and a later ad showing replaces it.
        ShowFullScreenVideo.adListener = RewardedAdVastListener(this)

        activity.startActivity(intent)

    }


    /**
     * Requests a bid for this ad unit on the process lifecycle scope, so the request is not tied
     * to any activity. The early return is the same as in the markup load. Loading also needs SDK
     * initialisation to have started and a non-empty adUnitId.
     */
    @Keep
    fun load(
        context: Context,
        floorPrice: Double,
        publisherDeadlineMs: Long
    ) {
        try {
            val adAlreadyLoaded = loaded.get()
            val adExpired = (System.currentTimeMillis() / 1000) - loadTime >= expiryTime

            if (adAlreadyLoaded && !adExpired) {
                listener?.onAdLoadSucceeded(
                    AdDataFullScreen(
                        bidResponse?.price ?: 0.0,
                        bidResponse?.cur ?: "USD"
                    )
                )
                return
            }

            if (!CrackleRtbSdk.initStarted.get()) {
                listener?.onAdLoadFailed(
                    AdError(
                        code = -1,
                        message = "SDK is not initialized"
                    )
                )
                return
            }
            if (adUnitId.isNotEmpty()) {
                this.context = context
                ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                    val adUnitProvider = AsyncAdUnitProvider()
                    // Ad units for the rewarded format are built from the context and the floor
                    // price.
                    val adUnits = adUnitProvider.getAdUnit(context, floorPrice, PartnerConstants.REWARDED_AD)

                    BidRequestManager.loadRewardedAd(
                        adUnits,
                        this@CrackleRtbRewardedAd,
                        object : CrackleRtbSdkBidLoadListener {
                            override fun onBidLoaded(bidResponse: BidResponse?) {
                                loaded.set(true)
                                // Loaded state, timestamps and the bid response are stored before
                                // success is reported, so a listener that calls show() from the
                                // callback sees a ready ad.
                                loadTime = System.currentTimeMillis() / 1000
                                // A null response or null expiry keeps the current lifetime.
                                expiryTime = bidResponse?.expiryTime ?: expiryTime
                                this@CrackleRtbRewardedAd.bidResponse = bidResponse
                                listener?.onAdLoadSucceeded(
                                    AdDataFullScreen(
                                        bidResponse?.price ?: 0.0,
                                        bidResponse?.cur ?: ""
                                    )
                                )
                            }

                            override fun onBidLoadFailed(adError: AdError?) {
                                // A null error returns from this method without reporting
                                // anything.
                                listener?.onAdLoadFailed(adError ?: return)
                            }
                        }
                    )
                }
            } else {
                listener?.onAdLoadFailed(AdErrorCodes.missingAdUnitId)
            }
        } catch (e: Throwable) {
            listener?.onAdLoadFailed(AdError(900, "Undefined Error"))
        }


    }

    /**
     * Same expiry rule as the markup path. The launch is posted to the main handler, so any error
     * from startFullScreenVideo is thrown on the main thread after this try has already exited.
     */
    private fun showCachedAd(activity: Activity) {
        try {
            val adExpired = (System.currentTimeMillis() / 1000) - loadTime >= expiryTime

            if (loaded.get() && !adExpired) {
                this.weakref = WeakReference(activity)
                mainHandler.post {
                    startFullScreenVideo(activity)
                }
            } else {
                loaded.set(false)
                loadTime = 0L
                listener?.onAdFailedToDisplay("Ad Expired Error")
                BidRequestManager.logError(
                    logTag,
                    "Sdk Ver: 2.2.18 Ad Expired Error Time is : ${System.currentTimeMillis()}",
                    logInfo
                )
            }
        } catch (e: Throwable) {
            listener?.onAdFailedToDisplay(e.message.toString())
            BidRequestManager.logError(
                logTag,
                "Sdk Ver: 2.2.18  Time is : ${System.currentTimeMillis()}\n" +
                        "Adm is \n ${adMarkup}\nError Is: ${e.message}", logInfo
            )
        }
    }

    internal fun deleteCachedFile(assetType: String) {
        try {
            val filePath: String? = when (assetType) {
                "video" -> localVideoUrl
                "endCard" -> localEndCardUrl
                "icon" -> localIconUrl
                else -> null
            }

            if (filePath != null) {
                if (filePath.startsWith("file://")) {
                    val cleanPath = filePath.removePrefix("file://")
                    val file = File(cleanPath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
                // The value is cleared even when no file existed, so the activity gets an empty
                // local URL next time.
                when (assetType) {
                    "video" -> localVideoUrl = ""
                    "endCard" -> localEndCardUrl = ""
                    "icon" -> localIconUrl = ""
                }
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * The ad counts as loaded as soon as the launcher is built; the markup itself is not checked
     * here. Any failure, including a null context, is reported with code 1001 and logged.
     */
    private fun loadMarkupAd() {
        try {
            renderer = FullScreenAdLauncher(context!!, adMarkup)
            loaded.set(true)
            loadTime = System.currentTimeMillis() / 1000
            expiryTime = bidResponse?.expiryTime ?: expiryTime
            listener?.onAdLoadSucceeded(
                AdDataFullScreen(
                    bidResponse?.price ?: 0.0,
                    bidResponse?.cur ?: ""
                )
            )
        } catch (e: Throwable) {
            listener?.onAdLoadFailed(AdError(1001, e.message.toString()))
            BidRequestManager.logError(
                logTag,
                "Sdk Ver: 2.2.18  Time is : ${System.currentTimeMillis()}\n" +
                        "Adm is \n ${adMarkup}\nError Is: ${e.message}", logInfo
            )
        }
    }

    /**
     * Mime types are ranked by their position in VastConstants.videoMimeTypes: for a list [X, Y],
     * X gets 0, Y gets 1 and unlisted types get Int.MAX_VALUE. Media files sort by that rank, ties
     * are broken by URL string order, and the first file is chosen.
     */
    private fun renderVastAd() {
        try {
            // The media file, icons and end cards are chosen first; ready state and load success
            // are reported after them.
            // Select video source
            val mediaFiles = vastAd?.linear?.mediaFiles
            // Position of each mime type in the preferred order
            var priority = VastConstants.videoMimeTypes.withIndex().associate { it.value to it.index }
            // Mime types missing from the priority map sort after every listed type. Equal
            // priorities fall back to the second key.
            selectedMedia =
                mediaFiles?.sortedWith(compareBy<MediaFile>({ priority[it.mimeType] ?: Int.MAX_VALUE }, { it.url }))?.firstOrNull()

            // When no media file is selected, the null url also differs from "", so cacheAsset
            // receives an empty path.
            if (selectedMedia?.url != "") {
                val path = selectedMedia?.url ?: ""
                cacheAsset(path, "video")
            }

            // Handle icons and companions
            priority = VastConstants.imageMimeTypes.withIndex().associate { it.value to it.index }
            // The same ranking is rebuilt from VastConstants.imageMimeTypes for companions and
            // icons; sortedBy is stable, so equal ranks keep the order from the markup.
            companions =
                vastAd?.companions?.sortedBy { priority[it.creativeType] ?: Int.MAX_VALUE }?.toMutableList()
            icons = vastAd?.linearCreatives?.sortedBy { priority[it.creativeType] ?: Int.MAX_VALUE }?.toMutableList()
            // An end card is taken only if the first companion has a listed image type and a
            // non-empty static resource.
            if (VastConstants.imageMimeTypes.contains(companions?.getOrNull(0)?.creativeType)) {
                if (companions?.getOrNull(0)?.staticResource != null && companions?.getOrNull(0)?.staticResource != "") {
                    endcardUrl = companions?.getOrNull(0)!!.staticResource!!
                    if (endcardUrl != "")
                        cacheAsset(endcardUrl, "endCard")
                }
            }

            // The icon needs only a non-null static resource; an empty one sets iconUrl to "" and
            // skips caching.
            if (icons?.getOrNull(0)?.staticResource != null) {
                iconUrl = icons?.getOrNull(0)!!.staticResource!!
                if (iconUrl != "")
                    cacheAsset(iconUrl, "icon")
            }

            // Ready state, timestamp and lifetime are set only after the assets are chosen,
            // matching the other load paths.
            loaded.set(true)
            loadTime = System.currentTimeMillis() / 1000
            expiryTime = bidResponse?.expiryTime ?: expiryTime

            listener?.onAdLoadSucceeded(
                AdDataFullScreen(
                    bidResponse?.price ?: 0.0,
                    bidResponse?.cur ?: ""

                )
            )
        } catch (e: Throwable) {

        }

    }
}
