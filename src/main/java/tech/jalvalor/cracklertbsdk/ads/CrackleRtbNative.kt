/*
 * Turns a native ad bid into a displayable ad and routes user taps on the publisher's views.
 * loadAd checks the SDK and ad unit, then launches BidLoader on an IO coroutine. The companion's
 * parseBidResponse reads admMarkup as native JSON and fills nativeData with title, texts, image or
 * video URIs, trackers and links. It then picks one of two paths. Video ads go through
 * AdMarkupLoader and a CrackleRtbMrecVideo. Image ads go through renderAd, which builds a
 * BannerWebView on the main thread. isVideo, set during parsing, decides which of the two objects
 * the click, privacy and destroy calls use. Call setAdUnit and setListener before loadAd.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.toDoubleOrNull
import kotlin.text.trimIndent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.domain.banner.webview.BannerWebView
import tech.jalvalor.cracklertbsdk.core.domain.manager.BidRequestManager
import tech.jalvalor.cracklertbsdk.core.domain.native_.NativeAdData
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdErrorCodes
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.data.AdDataNative
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbNativeListener
import tech.jalvalor.cracklertbsdk.network.TrackingPinger

/**
 * Holds the state of one ad, filled in step by step as the load runs. The public setters, the bid
 * loader, the static parser, the render paths and the click handlers all read and write these
 * fields.
 */
class CrackleRtbNative @Keep constructor(internal val context: Context) {
    /**
     * Assigned only by setUpWebView, so it stays null for video ads and before rendering. Clicks
     * on the image path do nothing until it is set.
     */
    internal var bannerWebView: BannerWebView? = null
    internal var adUnitId: String = ""
    /**
     * Every outcome is reported through this field with a safe call, so if no listener is set,
     * results and failures are silently dropped.
     */
    @JvmField internal var listener: CrackleRtbNativeListener? = null
    var mrecVideo: CrackleRtbMrecVideo? = null
    @JvmField internal val rendered = AtomicBoolean(false)
    /**
     * Set to true only while parsing, when a video asset or an id-4 asset is seen. It selects the
     * video or image render path and the object that click, privacy and destroy calls use.
     */
    internal val isVideo = AtomicBoolean(false)
    /**
     * Filled by parseBidResponse. Its id-based fallback pass only writes fields that are still
     * null after the kind-based pass.
     */
    internal val nativeData: NativeAdData = NativeAdData()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stays 0.0 unless setFloorPrice is called.
     */
    internal var floorPrice: Double = 0.0
    internal var logTag: String = ""
    internal var logSection: String = ""

    /**
     * Passed unchanged into AdDataNative on both success paths, so it is 1.0 unless something
     * assigns it first.
     */
    internal var price: Double = 1.0
    /**
     * An empty string means no markup. parseBidResponse then returns with no callback at all, and
     * setUpMrecVideo reports emptyAdMarkup.
     */
    internal var admMarkup: String = ""
    internal var bidResponse: BidResponse? = null
    @JvmField internal val loaded = AtomicBoolean(false)
    // The bid's trackers under the names its loader and NativeAdCallbacks use: impression, click, viewability.
    @JvmField internal var privacyUrl: String? = null
    @JvmField internal var eventTrackers: String? = null
    @JvmField internal var bidTag: String? = null

    @Keep
    fun loadAd() {
        // Returns before the ad unit check, so an SDK that has not been initialized reports
        // notInitialized even when the ad unit is also missing.
        if (!CrackleRtbSdk.initStarted.get()) {
            listener?.onAdLoadFailed(AdErrorCodes.notInitialized)
            return
        }
        // adUnitId is non-null, so this only catches the default empty string left when setAdUnit
        // was never called or was given "".
        if (adUnitId.isNullOrEmpty()) {
            listener?.onAdLoadFailed(AdErrorCodes.missingAdUnitId)
            return
        }
        // Runs in the process-wide lifecycle scope on the IO dispatcher, so the load is not bound
        // to any activity's lifecycle.
        ProcessLifecycleOwner.get().lifecycleScope.launch(
            Dispatchers.IO,
            block = BidLoader(this))
    }

    /**
     * Views must be created on the main looper, so the work is posted there. This catch only
     * covers the post call itself; failures inside setUpWebView are caught in that method.
     */
    private fun renderAd() {
        try {
            mainHandler.post {
                setUpWebView()
            }
        } catch (e: Throwable) {
            BidRequestManager.logError(e.message.toString(), e.toString(), "RENDERING_BANNER_EXCEPTION")
            listener?.onAdFailedToDisplay()
        }
    }

    /**
     * Runs on the main thread. It wires a BannerWebView to the listener, loads a one-image HTML
     * page and reports success together with the bid price.
     */
    private fun setUpWebView() {
        // Any exception during setup is reported to the listener as a load failure.
        try {
            bannerWebView = BannerWebView(context)
            bannerWebView?.apply {
                listener = NativeAdCallbacks(this@CrackleRtbNative)
                clickEnabled.set(false)
                // A null click URL becomes an empty redirect link.
                setRedirectLink( nativeData.clickUrl?.toString() ?: "")
                nativeData.eventTrackers?.let { setEventTrackers(it) }
                nativeData.clickTrackers?.let { setClickListeners(it) }
                setListener(object : BannerWebView.AdListener {
                    override fun onAdOpen() {
                        // Qualified with this@CrackleRtbNative so the call reaches this class's
                        // listener rather than a same-named member of the apply receiver.
                        this@CrackleRtbNative.listener?.onAdOpened()
                    }

                    override fun onAdClosed() {
                        this@CrackleRtbNative.listener?.onAdClosed()
                    }
                })
            }

            // The image is stretched to fill the whole view with object-fit fill, whatever its
            // aspect ratio. The URL is HTML-encoded so quotes or ampersands in it cannot break the
            // src attribute. A null mediaUri gives an empty src.
            val content = """<!DOCTYPE html><html><head><meta charset="utf-8"><style>
                                html, body {margin: 0;padding: 0;height: 100%;width: 100%; }
                                img {width: 100vw;height: 100vh;object-fit: fill;display: block;}
                              </style></head><body>
                            <img src="${TextUtils.htmlEncode(nativeData.mediaUri?.toString() ?: "")}"></img>
                            </body></html>""".trimIndent()

            bannerWebView?.apply {
                setAdData(content)
            }

            // Match-parent sizing makes the web view fill whatever container the publisher puts it
            // in.
            bannerWebView?.layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

            FrameLayout(context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                if (bannerWebView != null) {
                    // The publisher gets an AdDataNative wrapping a NativeClickHandler bound to
                    // this instance, plus the price.
                    listener?.onAdLoadSucceeded(AdDataNative(NativeClickHandler(this@CrackleRtbNative), price))
                } else {
                    listener?.onAdLoadFailed(AdError(5, "Internal Error"))
                }

            }

        } catch (t: Throwable) {
            // Any throw during setup, including from the BannerWebView constructor or setAdData,
            // becomes the same code-5 load failure.
            listener?.onAdLoadFailed(AdError(5, "Internal Error"))
        }
    }

    /**
     * Builds the video player for video ads. Success is reported only when the player's own
     * onAdLoadSucceeded fires, not when this method returns.
     */
    internal fun setUpMrecVideo() {
        try {
            mrecVideo = CrackleRtbMrecVideo(context)
            // The player object has already been created at this point, so mrecVideo is non-null
            // even when this failure is reported.
            if (admMarkup == "") {
                listener?.onAdLoadFailed(AdErrorCodes.emptyAdMarkup)
            } else {

                mrecVideo?.load(admMarkup, false)
                nativeData.eventTrackers?.let { mrecVideo?.setEventTrackers(it) }
                // A null click URL is passed as an empty redirect link.
                mrecVideo?.setRedirectLink(nativeData.clickUrl ?: "")
                mrecVideo?.setClickListeners(nativeData.clickTrackers)
                // Only open, close, load result and video completion are passed on to the
                // listener; the player's click and impression callbacks stop here.
                mrecVideo?.setListener(object : CrackleRtbMrecVideo.AdListener {
                    override fun onAdOpened() {
                        listener?.onAdOpened()
                    }

                    override fun onAdClosed() {
                        listener?.onAdClosed()

                    }

                    override fun onAdLoadSucceeded() {

                        listener?.onAdLoadSucceeded(
                            AdDataNative(
                                NativeClickHandler(this@CrackleRtbNative),
                                price
                            )
                        )
                    }

                    override fun onAdLoadFailed(adError: AdError) {
                        listener?.onAdLoadFailed(adError)
                    }

                    override fun onAdClicked() {
                    }

                    override fun onVideoCompleted() {
                        listener?.onVideoCompleted()
                    }

                    override fun onImpression() {
                    }


                })
            }
        } catch (t: Throwable) {
            // Any throw while building or wiring the player becomes a code-5 load failure.
            listener?.onAdLoadFailed(AdError(5, "Internal Error"))
        }
    }

    @Keep
    fun registerCTAView(view: View) {
        // Each register call replaces any OnClickListener the view already had. CTA, title and
        // media taps all open the same clickUrl.
        view.setOnClickListener { onCtaClick(it) }
    }

    @Keep
    fun registerTitleView(view: View) {
        view.setOnClickListener { onTitleClick(it) }
    }

    @Keep
    fun registerMediaView(view: View) {
        view.setOnClickListener {
            onMediaClick(it)
        }
    }

    @Keep
    fun registerPrivacyIconView(view: View) {
        view.setOnClickListener {
            onPrivacyClick(it)
        }
    }

    private fun onPrivacyClick(it: View?) {
        // An empty privacy URL, which is what parsing stores when the markup has none, makes the
        // tap do nothing.
        if (nativeData.privacyUrl != "") {
            if (isVideo.get() == true) {
                mrecVideo?.openClickUrl(nativeData.privacyUrl)
            } else {
                bannerWebView?.openLink(nativeData.privacyUrl)
            }
        }
    }

    private fun onTitleClick(it: View?) {
        // If the object picked by isVideo is still null, because the ad is not rendered yet, the
        // tap is ignored.
        if (isVideo.get() == true) {
            mrecVideo?.openClickUrl(nativeData.clickUrl.toString())
        } else {
            bannerWebView?.openLink(nativeData.clickUrl.toString())
        }
    }

    private fun onCtaClick(it: View?) {
        if (isVideo.get() == true) {
            mrecVideo?.openClickUrl(nativeData.clickUrl.toString())
        } else {
            bannerWebView?.openLink(nativeData.clickUrl.toString())
        }
    }

    private fun onMediaClick(it: View?) {
        if (isVideo.get() == true) {
            mrecVideo?.openClickUrl(nativeData.clickUrl.toString())
        } else {
            bannerWebView?.openLink(nativeData.clickUrl.toString())
        }
    }

    @Keep
    fun setAdUnit(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    @Keep
    fun setListener(crackleRtbNativeListener: CrackleRtbNativeListener) {
        this.listener = crackleRtbNativeListener
    }

    @Keep
    fun setFloorPrice(floorPrice: Double) {
        this.floorPrice = floorPrice
    }

    @Keep
    fun destroy() {
        // Destroys only the object that matches isVideo. Errors are swallowed, so destroy can be
        // called at any time, even before a load.
        try {
            if (isVideo.get() == true) {
                mrecVideo?.destroy()
            } else {
                bannerWebView?.destroyAd()
            }
        } catch (_: Throwable) {
        }
    }

    companion object {
        /**
         * Parses the native markup in three stages: resolve the assets array, read each asset in
         * two passes, then collect trackers and links. It finishes by starting the render path
         * that isVideo selects. Empty markup returns with no callback.
         */
        suspend fun parseBidResponse(view: CrackleRtbNative) {
        if (view.admMarkup == "") return
            try {
                var assetsArray: JSONArray? = null
                val adm = view.admMarkup
                val nativeJson = JSONObject(adm)
                assetsArray = nativeJson.optJSONArray("assets")
                // If the assetsUrl object has no "value" key, getString throws, and the catch
                // below reports Parsing Failed.
                var assetsUrl: String? = nativeJson.optJSONObject("assetsUrl")?.getString("value")

                // Assets may be served from a separate URL, which can point to yet another one; at most four fetches
                var attempt = 1
                // The loop stops as soon as an "assets" array appears. A fetched body that is not
                // valid JSON throws, and the outer catch then logs it and reports a load failure
                // to the listener.
                while (attempt < 5 && assetsArray == null && assetsUrl != null) {
                    // Example: the markup has no assets and assetsUrl A. Fetching A returns only
                    // assetsUrl B, and fetching B returns assets. That takes two fetches and the
                    // loop then stops.
                    val result = TrackingPinger.fireTracking(assetsUrl)
                    val fetched = JSONObject(result)
                    assetsArray = fetched.optJSONArray("assets")
                    assetsUrl = fetched.optJSONObject("assetsUrl")?.getString("value")
                    attempt++
                }
                // Reached when there was no assetsUrl at all or the chain ran out after four
                // fetches. The listener is the only signal here; nothing is logged.
                if (assetsArray == null) {
                    view.listener?.onAdLoadFailed(AdError(-1, "Parsing Failed"))
                    return
                }
                assetsArray?.let { array ->
                    for (i in 0 until array.length()) {
                        val asset = array.optJSONObject(i)
                        val id = asset.optInt("id")
                        // First pass, by asset kind. The first matching key wins in the order
                        // title, data, img, video, so an asset with both img and video keys is
                        // treated as an image.
                        when {
                            asset.has("title") -> {
                                view.nativeData.title = asset.optJSONObject("title")?.optString("text").orEmpty()
                            }

                            asset.has("data") -> {
                                val data = asset.optJSONObject("data")
                                val type = data?.optInt("type")
                                val value = data?.optString("value")

                                // Data types other than 1, 2, 3 and 12 are ignored in this pass.
                                when (type) {
                                    1 -> view.nativeData.sponsoredBy = value
                                    2 -> view.nativeData.description = value
                                    3 -> value?.let { view.nativeData.rating = it.toDoubleOrNull() }
                                    12 -> view.nativeData.ctaText = value
                                }
                            }

                            asset.has("img") -> {
                                val img = asset.optJSONObject("img")
                                val type = img?.optInt("type")
                                // optString with a null fallback returns null when the key is
                                // missing, so the URL falls back to asseturl and then to "", which
                                // parses to an empty Uri.
                                val imageUrl = img?.optString("url", null)
                                val url = imageUrl ?: img?.optString(
                                    "asseturl",
                                    null
                                ) ?: ""
                                val uri = Uri.parse(url)
                                // Only image types 2 and 3 are used; other image types leave
                                // nativeData unchanged. A failing icon download is swallowed by
                                // the inner catch.
                                if (type == 2) {
                                    view.nativeData.iconUri = uri
                                    try {
                                        val conn =
                                            URL(imageUrl).openConnection() as HttpURLConnection
                                        conn.doInput = true
                                        conn.connect()
                                        BitmapDrawable(
                                            view.context.resources,
                                            conn.inputStream.use { BitmapFactory.decodeStream(it) }
                                        )
                                        conn.disconnect()

                                    } catch (e: Throwable) {
                                    }
                                } else if (type == 3) {
                                    // This fetch has no try of its own, so an unreachable main
                                    // image fails the whole parse with Parsing Failed.
                                    view.nativeData.mediaUri = uri
                                    (URL(url).content as InputStream).use { Drawable.createFromStream(it, "src") }
                                }
                            }

                            asset.has("video") -> {
                                val vid = asset.optJSONObject("video")
                                // A missing vasttag gives an empty Uri, but the ad is still marked
                                // as video.
                                val vastTag = vid?.optString("vasttag", null) ?: ""
                                view.nativeData.mediaUri = Uri.parse(vastTag)
                                view.isVideo.set(true)
                            }
                        }

                        // Second pass, by asset id; each branch fills a field only if it is still
                        // null. Example: {id:5, data:{type:7, value:"Acme"}} is skipped by the
                        // data pass because type 7 is not mapped, then sets sponsoredBy here. Ids
                        // 3 and 4 both need mediaUri to be null, so whichever comes first wins,
                        // and only id 4 sets isVideo.
                        when (id) {
                            1 -> if (view.nativeData.title == null) view.nativeData.title =
                                asset.optJSONObject("title")?.optString("text").orEmpty()

                            2 -> if (view.nativeData.iconUri == null) {
                                val img = asset.optJSONObject("img")
                                val url = img?.optString("url", null)
                                    ?: img?.optString("asseturl", null)
                                    ?: ""
                                view.nativeData.iconUri = Uri.parse(url)
                            }

                            3 -> if (view.nativeData.mediaUri == null) {
                                val img = asset.optJSONObject("img")
                                val url = img?.optString("url", null)
                                    ?: img?.optString("asseturl", null)
                                    ?: ""
                                view.nativeData.mediaUri = Uri.parse(url)
                            }

                            4 -> if (view.nativeData.mediaUri == null) {
                                val vid = asset.optJSONObject("video")
                                val vastTag = vid?.optString("vasttag", null) ?: ""
                                view.nativeData.mediaUri = Uri.parse(vastTag)
                                view.isVideo.set(true)
                            }

                            5 -> if (view.nativeData.sponsoredBy == null) view.nativeData.sponsoredBy =
                                asset.optJSONObject("data")?.optString("value")

                            6 -> if (view.nativeData.description == null) view.nativeData.description =
                                asset.optJSONObject("data")?.optString("value")

                            7 -> if (view.nativeData.rating == null)
                                asset.optJSONObject("data")?.optString("value")
                                    ?.let { view.nativeData.rating = it.toDoubleOrNull() }

                            16 -> if (view.nativeData.ctaText == null) view.nativeData.ctaText =
                                asset.optJSONObject("data")?.optString("value")
                        }
                    }
                }

                val impTrackers = mutableListOf<String>()
                nativeJson.optJSONArray("imptrackers")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        impTrackers.add(arr.optString(i))
                    }
                }
                nativeJson.optString("jstracker")

                // Groups trackers into event to method to URL list. Example: (1,1,a), (1,2,b),
                // (1,1,c) give {1:{1:[a,c], 2:[b]}}. Without an eventtrackers array the previous
                // value is kept.
                nativeJson.optJSONArray("eventtrackers")?.let {
                    val eventTrackers = mutableMapOf<Int, MutableMap<Int, MutableList<String>>>()
                    for (j in 0 until it.length()) {
                        val data = it.optJSONObject(j) ?: continue
                        val event = data.optInt("event", -1)
                        val method = data.optInt("method", -1)
                        val url: String = data.optString("url", "")
                        // Do nothing when event/method/url of the current ad is incorrect
                        when {
                            event == -1 || method == -1 || url == "" -> {}
                            eventTrackers.get(event) != null -> {
                                if (eventTrackers[event]!![method] != null) {
                                    eventTrackers[event]!![method]!!.add(
                                        url
                                    )
                                } else {
                                    eventTrackers[event]!![method] = mutableListOf(url)
                                }
                            }
                            else -> {
                                eventTrackers[event] = mutableMapOf(method to mutableListOf(url))
                            }
                        }

                    }
                    view.nativeData.eventTrackers = eventTrackers
                }

                // A missing link object gives an empty click URL, which the webview path passes on
                // as an empty redirect link.
                view.nativeData.clickUrl = nativeJson.optJSONObject("link")?.optString("url") ?: ""

                val clickTrackers = mutableListOf<String>()
                // Each click tracker URL is read from the entry's "link" field, and empty ones are
                // dropped. The list is assigned only when the array is present.
                nativeJson.optJSONArray("clicktrackers")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val link = arr.optJSONObject(i)?.optString("link")
                        if (!link.isNullOrEmpty()) clickTrackers.add(link)
                    }
                    view.nativeData.clickTrackers = clickTrackers
                }
                // org.json's optString returns "" for a missing key, so an ad without a privacy
                // field ends up with an empty privacyUrl, and privacy taps are ignored.
                view.nativeData.privacyUrl = nativeJson.optString("privacy") ?: ""
            } catch (t: Throwable) {
                // The log entry includes the whole markup alongside the exception message.
                BidRequestManager.logError(
                    view.logTag,
                    "Sdk Ver: 2.2.18 ErrMsg: " + "is ${t.message}  Adm is " + "\n" + " ${view.admMarkup}",
                    view.logSection
                )
                view.listener?.onAdLoadFailed(AdError(-1, "Parsing Failed"))
                return
            }
            try {
                // A video ad is handed to AdMarkupLoader in a new IO scope that is not tied to any
                // lifecycle; an image ad goes to renderAd. Errors while starting either path are
                // swallowed, so the listener gets no callback from them.
                if (view.isVideo.get()) {
                    CoroutineScope(Dispatchers.IO).launch(block = AdMarkupLoader(view))
                } else {
                    view.renderAd()
                }
            } catch (_: Throwable) {
            }
        }
    }
}
