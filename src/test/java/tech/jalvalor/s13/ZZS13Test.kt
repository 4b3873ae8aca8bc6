/*
 * Every load passes a six-item adJson list whose fourth item picks the payload kind used in these
 * tests: "0" is an image URL, "1" a script tag, "2" RTB markup and "4" an ad tag. PageEngine
 * records every page the adapter loads into the shared pages list. It answers any evaluated script
 * with the loaded HTML, so the adapter's content check runs against the source it loaded. The
 * overridden waitFor advances the main looper's clock while polling. Each loaded ad is then read
 * back from the cache as a list and shown or inspected.
 */
package tech.jalvalor.s13

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import crackle.standin.CrackleServer
import cracklertb.standin.CrackleRtbServer
import java.net.URL
import java.time.Duration
import java.util.Collections
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView
import tech.jalvalor.SspAdapterTest
import tech.jalvalor.ads.AdJsInterface
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.CrackleFullScreenActivity
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd

/**
 * Job 12, s13: ZZS13 serves CrackleSdk's formats from the payload of its unit (the in-app bid's list: impression and
 * click trackers, click-through, type, base URL, the page's expected content): script tags and ad tags in web views,
 * RTB markup through the CrackleRtb client; each ad cached in the SDK's cache and shown from it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ZZS13Test.PageEngine::class])
class ZZS13Test : SspAdapterTest() {
    /** Plays the web engine, which Robolectric lacks: records each page loaded; a script run answers the document's source. */
    @Implements(WebView::class)
    class PageEngine : ShadowWebView() {
        /**
         * Robolectric injects the WebView that this shadow belongs to; that view is what gets
         * recorded in pages.
         */
        @RealObject lateinit var page: WebView

        @Implementation
        override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
            // The super call keeps lastLoadDataWithBaseURL, which evaluateJavascript and the tests
            // read back.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
            pages += page
        }

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            // The answer is the last loaded data quoted as a JSON string, or a quoted empty string
            // if nothing was loaded. For example, scriptTag's source contains "crackle-13" and
            // "Play now" but not "Sold out", so a load expecting "Play now" fills and one
            // expecting "Sold out" fails.
            callback?.onReceiveValue(JSONObject.quote(lastLoadDataWithBaseURL?.data ?: ""))
        }
    }

    /**
     * The list lives in the companion because Robolectric creates the shadows, which hold no
     * reference to the test; it is synchronized because the test thread polls it while pages are
     * added.
     */
    companion object { val pages: MutableList<WebView> = Collections.synchronizedList(mutableListOf()) }

    private val ssp = ZZS13.getInstance()
    private lateinit var host: Activity

    /** Also moves the main looper's clock on, for the pages' and players' delayed work. */
    override fun waitFor(what: () -> Boolean) {
        // The loop polls for up to 10 seconds. Each round advances 100 ms of looper time and
        // sleeps 20 ms, so delayed page checks run well within the deadline. On timeout it returns
        // without failing, leaving the next assertion to report the problem.
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
    }

    private val viewListener = object : CrackleNewAdViewAdListener {
        // The event includes the size, so the tests also check the width and height of each loaded
        // banner.
        override fun onAdLoaded(crackleAd: CrackleAd) { events += "loaded ${crackleAd.eCpm} ${crackleAd.width}x${crackleAd.height}" }
        override fun onAdFailedToLoad(adsError: AdsError) { events += "failed ${adsError.message}" }
        override fun onAdImpression() { events += "impression" }
        override fun onAdClicked() { events += "clicked" }
    }

    @Before
    fun initTheSsp() {
        AdCacheManager.cachedAds.removeAll { it.sspName == "13" } // the SDK's cache outlives a test
        pages.clear()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ready = false
        // ready is asserted right after init without waiting, so init must call back before it
        // returns.
        ssp.init(host, "", "tech.jalvalor.s13.ZZS13", 0, "pub-1") { ready = true }
        assertTrue(ready)
    }

    /**
     * The cached object for this SSP is a list whose first item is the ad; RTB full-screen entries
     * also carry the type string second.
     */
    private fun cached(format: AdFormat2) = AdCacheManager.cachedAds.single { it.sspName == "13" && it.adFormat == format }.adObject as List<*>

    /**
     * The revenue callback later reports 1.5, one thousandth of the 1500.0 passed here, while the
     * listener's eCpm stays 1500.0.
     */
    private fun loadBanner(format: AdFormat2, payload: String, adJson: List<String>) =
        ssp.loadBannerAd(host, payload, listOf(format), viewListener, { events += "sdk impression" }, { events += "revenue $it" },
            1500.0, adJson, emptyMap(), 0, 0, Bundle(), 30, 10_000, false, "slot-13", "", false, false)

    private val scriptTag = "<script>document.write('<div id=\"crackle-13\">Play now</div>')</script>"

    @Test
    fun scriptTagBannerIsCheckedOnItsPageCachedShownAndClicked() {
        CrackleServer.start() // the trackers' host
        // The first item holds two impression URLs joined by "~~~"; both are expected to be
        // requested.
        val trackers = listOf("https://track.example/imp/13~~~https://track.example/imp2/13", "https://track.example/click/13")
        // The list is laid out as impression trackers, click tracker, click-through, type "1",
        // base URL, and the expected content split by "~~~".
        loadBanner(AdFormat2.B(), scriptTag, trackers + listOf("https://advertiser.example/landing", "1", "https://ads.example/", "crackle-13~~~Play now"))
        waitFor { events.isNotEmpty() }
        // The revenue callback fires before the listener's load event.
        assertEquals(listOf("revenue 1.5", "loaded 1500.0 320x50"), events)
        val banner = cached(AdFormat2.B()).single() as FrameLayout
        assertTrue(banner.getChildAt(0) is WebView)

        host.setContentView(banner) // where the SDK's banner view puts it
        shadowOf(Looper.getMainLooper()).idle() // laid out
        // Setting the visible rect lets the pre-draw visibility check treat the banner as on
        // screen, so it counts the SDK impression.
        shadowOf(banner.getChildAt(0)).setGlobalVisibleRect(Rect(0, 0, 320, 50)) // Robolectric's web view has no size: where the engine draws it
        banner.viewTreeObserver.dispatchOnPreDraw()
        banner.performClick()
        assertEquals(listOf("revenue 1.5", "loaded 1500.0 320x50", "sdk impression", "clicked"), events)
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).nextStartedActivity.action) // the click-through opened
        // CrackleServer records each tracker hit as the method plus the tracker's host and path,
        // which is the form these strings match.
        val pings = listOf("GET /track.example/imp/13", "GET /track.example/imp2/13", "GET /track.example/click/13")
        waitFor { CrackleServer.requests.containsAll(pings) }
        // waitFor does not fail on timeout, so the pings are asserted again here.
        assertTrue(CrackleServer.requests.containsAll(pings))

        // A link tapped in the page opens the click-through once.
        val web = banner.getChildAt(0) as WebView
        val tap = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://advertiser.example/tapped")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Returning true keeps the WebView from navigating; the intent then opens the payload's
        // click-through, not the tapped URL.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, tap))
        assertEquals("https://advertiser.example/landing", shadowOf(host).nextStartedActivity.dataString)
        // nextStartedActivity consumes each intent, and the banner click's intent was already
        // consumed, so null here shows that the tap started exactly one activity.
        assertNull(shadowOf(host).nextStartedActivity)

        ssp.destroyBannerAd(banner)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, banner.childCount)
    }

    @Test
    fun imageBannerIsDownloadedAndCachedAsItsImage() {
        // start() returns the server's base URL, so the payload is an image URL; type "0" with LB
        // reports 320x100.
        loadBanner(AdFormat2.LB(), "${CrackleRtbServer.start()}/media/banner-13.png", listOf("", "", "", "0", "", ""))
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("revenue 1.5", "loaded 1500.0 320x100"), events)
        val banner = cached(AdFormat2.LB()).single() as FrameLayout
        shadowOf(Looper.getMainLooper()).idle()
        // The drawable is only set once the image has downloaded and been placed in the cached
        // frame.
        assertTrue((banner.getChildAt(0) as android.widget.ImageView).drawable != null)
    }

    @Test
    fun adTagBannerLoadsWhenItsPageReportsTheServedAd() {
        val tag = "<script>rp_account = '1001'; rp_site = '2002'; rp_zonesize = '3003-15'; rp_adtype = 'jsonp'; " +
            "rp_width = '300'; rp_height = '250'; rp_callback = 'crackleAd';</script>"
        loadBanner(AdFormat2.RB, tag, listOf("https://ads.example/", "https://ads.example/ad.js", "", "4", "", ""))
        waitFor { pages.isNotEmpty() }
        val page = pages.single()
        // The page defines the tag's single-quoted assignments as var declarations with
        // double-quoted values.
        assertTrue(shadowOf(page).lastLoadDataWithBaseURL.data.contains("var rp_account = \"1001\";"))

        // The page's script (its ad server's JSONP answer) calls the bridge.
        val bridge = shadowOf(page).getJavascriptInterface("AndroidAdInterface") as AdJsInterface
        bridge.onResponse("ok", "", "trk-1", "{}")
        // The served ad's width and height, 300 and 250, are what the load event reports.
        bridge.onAdData(0, "ok", "", """{"impressionId":"imp-1","sizeId":15,"cpm":1.2,"type":"script","width":300,"height":250}""")
        waitFor { events.size >= 2 }
        assertEquals(listOf("revenue 1.5", "loaded 1500.0 300x250"), events)
        val banner = cached(AdFormat2.RB).single() as FrameLayout
        // The cached frame holds the same WebView that received the bridge calls.
        assertEquals(page, banner.getChildAt(0))
        // An error after a successful load adds no event, so each load yields at most one outcome.
        bridge.onError("script-error") // a load reports one outcome
        assertEquals(listOf("revenue 1.5", "loaded 1500.0 300x250"), events)
    }

    @Test
    fun pagesWithoutTheirAdFailTheLoad() {
        // A script tag whose page never shows the expected content: nine checks, then no fill.
        loadBanner(AdFormat2.B(), scriptTag, listOf("", "", "", "1", "", "crackle-13~~~Sold out"))
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("failed No ads available"), events)
        assertTrue(AdCacheManager.cachedAds.none { it.sspName == "13" })

        // An ad tag whose server answers an error.
        events.clear()
        // This tag's page is the second entry, because pages is only cleared in setup and the
        // first load already added one.
        loadBanner(AdFormat2.RB, "<script>rp_account = '1'; rp_site = '2'; rp_zonesize = '3';</script>", listOf("", "", "", "4", "", ""))
        waitFor { pages.size == 2 }
        (shadowOf(pages[1]).getJavascriptInterface("AndroidAdInterface") as AdJsInterface).onResponse("error", "no-ads", "", "{}")
        assertEquals(listOf("failed no-ads"), events)
    }

    /**
     * The markup is fetched on the test thread from the RTB server's /vast path and passed to the
     * load as the payload.
     */
    private fun vast(id: String) = URL("${CrackleRtbServer.start()}/vast/$id").readText()

    @Test
    fun rtbMrecBannerPlaysItsVastInTheRtbPlayer() {
        val cm = host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance() // online: the MREC page streams its media
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Type "2" routes the markup to the RTB client, which caches a CrackleRtbMrecVideo rather
        // than a frame.
        loadBanner(AdFormat2.RB, vast("mrec-13"), listOf("", "", "", "2", "", ""))
        waitFor { events.size >= 2 }
        assertEquals(listOf("revenue 1.5", "loaded 1500.0 300x250"), events)
        val mrec = cached(AdFormat2.RB).single() as CrackleRtbMrecVideo

        host.setContentView(mrec)
        waitFor { mrec.viewTreeObserver.dispatchOnPreDraw(); mrec.isPageLoaded.get() }
        mrec.trackImpression()
        mrec.trackStart(15.0)
        mrec.trackCompleteVideo()
        // The player's impression reaches the SDK callback as the most recent event.
        assertEquals("sdk impression", events.last())
        assertTrue(mrec.isCompleted.get())
    }

    private fun loadFullScreen(format: AdFormat2, payload: String, type: String) {
        // Full-screen loads pass no trackers or click-through, only the type, the base URL and the
        // expected content.
        val adJson = listOf("", "", "", type, "https://ads.example/", "crackle-13~~~Play now")
        if (format == AdFormat2.I) ssp.loadInterstitialAd(host, payload, listener, {}, { events += "revenue $it" }, 1500.0, adJson, emptyMap(), 0, 0, Bundle(), 30, 10_000, "slot-13", false, false)
        else ssp.loadRewardedAd(host, payload, listener, {}, { events += "revenue $it" }, 1500.0, adJson, emptyMap(), 0, 0, Bundle(), 30, 10_000, "slot-13", false, false)
        // Full-screen load events carry only the eCpm and no size.
        waitFor { events.contains("loaded 1500.0") }
    }

    @Test
    fun fullScreenScriptTagsShowInTheSdksActivityAndReward() {
        val rewards = mutableListOf<Any>()
        for (format in listOf(AdFormat2.I, AdFormat2.R)) {
            events.clear()
            loadFullScreen(format, scriptTag, "1")
            val ad = cached(format)
            assertTrue(ad[0] is WebView)
            // The last argument is 5, and the looper is then advanced 6 seconds, past the
            // countdown, before the close button is clicked.
            if (format == AdFormat2.I) ssp.showInterstitialAd(host, ad, null, listener, {}, {}, 5)
            else ssp.showRewardedAd(host, ad, null, listener, { rewards += it }, {}, {}, 5)
            // The show only starts an intent; building CrackleFullScreenActivity from that intent
            // displays the ad.
            val shown = Robolectric.buildActivity(CrackleFullScreenActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the countdown runs out
            ((shown.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1)).performClick() // the close button
            shadowOf(Looper.getMainLooper()).idle()
            // Each pass, whether interstitial or rewarded, logs the same sequence.
            assertEquals(listOf("revenue 1.5", "loaded 1500.0", "displayed", "impression", "dismissed"), events)
        }
        // Only the rewarded pass adds a reward, so two passes leave exactly one.
        assertEquals(1, rewards.size)
    }

    @Test
    fun rtbFullScreenAdsPlayTheirMarkupInTheRtbPlayer() {
        val rewards = mutableListOf<Any>()
        var impressions = 0
        loadFullScreen(AdFormat2.I, vast("inter-13"), "2")
        val interstitial = cached(AdFormat2.I)
        // The second list item is the payload type "2" that was passed to the load.
        assertEquals("2", interstitial[1])
        val ad = interstitial[0] as CrackleRtbInterstitialAd
        waitFor { ad.localVideoPath != "" && ad.localEndCardPath != "" }
        ssp.showInterstitialAd(host, interstitial, null, listener, { impressions++ }, {}, 0)
        playShownVideo(host)
        assertEquals(listOf("revenue 1.5", "loaded 1500.0", "displayed", "dismissed"), events)

        events.clear()
        loadFullScreen(AdFormat2.R, vast("rewarded-13"), "2")
        val rewarded = cached(AdFormat2.R)
        waitFor { (rewarded[0] as CrackleRtbRewardedAd).endcardUrl != "" }
        ssp.showRewardedAd(host, rewarded, null, listener, { rewards += it }, { impressions++ }, {}, 0)
        playShownVideo(host)
        assertEquals(listOf("revenue 1.5", "loaded 1500.0", "displayed", "dismissed"), events)
        assertEquals(1, rewards.size)
        // One impression comes from each show: the interstitial's through its fifth argument and
        // the rewarded ad's through its sixth.
        assertEquals(2, impressions) // the player's impressions reach the SDK's callback
    }
}
