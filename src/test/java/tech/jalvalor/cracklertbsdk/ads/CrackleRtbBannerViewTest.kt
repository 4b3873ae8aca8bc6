/*
 * Drives CrackleRtbBannerView end to end against the local bid server. Before each test the SDK is
 * initialised, and each banner records its listener callbacks as strings in events, so their order
 * can be asserted. The HTML and video tests find the child view the banner added (BannerWebView or
 * CrackleRtbMrecVideo) and push it through pre-draw passes until its page is loaded. They then
 * call the page's callbacks themselves and check the tracking requests the server logged. The
 * click test calls the two banner listeners directly and compares AdCacheManager counters before
 * and after.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebView
import cracklertb.standin.CrackleRtbServer
import java.time.Duration
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.AdSize
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.banner.webview.BannerWebView
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener

/** Jobs 4 and 5: a banner loaded from the bid server and shown, as an MRAID web view (HTML) or an MREC video (VAST). */
@RunWith(RobolectricTestRunner::class)
class CrackleRtbBannerViewTest {
    /**
     * The listener writes to this list while the test reads it, so it is synchronized.
     */
    private val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private lateinit var host: Activity

    /**
     * Each pass moves the paused main looper's clock forward 20 ms, so delayed posts come due.
     * After 10 seconds it returns without failing, and the next assertion reports the failure.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) // frames run too
        }
    }

    /** Frames drawn (each pre-draw pass, as the system runs it) until the view has loaded its page. */
    private fun drawn(web: WebView) = waitFor {
        web.rootView.viewTreeObserver.dispatchOnPreDraw()
        // lastLoadDataWithBaseURL stays null until the view hands its page to loadDataWithBaseURL,
        // so a non-null value means the page was loaded.
        shadowOf(web).lastLoadDataWithBaseURL != null
    }

    @Before
    fun initAndServe() {
        // A fully set-up activity hosts the banner, so setContentView can give the banner a window
        // and a view tree.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CrackleRtbServer.start()
        val ready = AtomicInteger()
        // Every test starts only after init's callback has run.
        CrackleRtbSdk.init(host) { ready.incrementAndGet() }
        waitFor { ready.get() > 0 }
    }

    /**
     * Each banner asks for one BANNER size with a 0.2 floor. The unit name decides which ad the
     * server returns: HTML for banner-1 and VAST video for banner-video-1, going by what each test
     * asserts.
     */
    private fun banner(adUnit: String) = CrackleRtbBannerView(host, false).apply {
        setAdUnit(adUnit)
        setAdSizes(listOf(AdSize.BANNER))
        setFloorPrice(0.2)
        setListener(object : CrackleRtbBannerViewListener {
            override fun onAdLoadSucceeded(adData: AdData) { events.add("loaded ${adData.cpm}") }
            override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) { events.add("failed ${error.code}") }
            override fun onAdDisplayed() { events.add("displayed") }
            override fun onAdFailedToDisplay() { events.add("display failed") }
            override fun onAdImpression() { events.add("impression") }
            override fun onAdClicked() { events.add("clicked") }
        })
        // The banner is attached as the activity's content, so its child views get the shared view
        // tree observer that drawn dispatches on.
        host.setContentView(this)
    }

    @Test
    fun htmlBannerShowsItsMarkupWithTheOmScriptAndReportsItsImpression() {
        val view = banner("banner-1")
        view.loadAndShowAd(5000)
        waitFor { events.isNotEmpty() && view.childCount > 0 }
        // The server's bid comes back as cpm 0.5, above the 0.2 floor.
        assertEquals("loaded 0.5", events[0])

        // The markup waits in the MRAID web view for the view to be on screen (Robolectric's WebView has no size:
        // it is given one), then loads with the SDK's MRAID script; the page's load then tells MRAID and the listener.
        val web = view.getChildAt(0) as BannerWebView
        // Sets View's private mRight and mBottom by reflection. With left and top at 0, this gives
        // the web view a 320x50 frame, so it counts as on screen.
        for ((field, value) in listOf("mRight" to 320, "mBottom" to 50)) {
            View::class.java.getDeclaredField(field).apply { isAccessible = true }.setInt(web, value)
        }
        drawn(web)
        // The served markup and the MRAID script tag arrive together in a single
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("banner ad"))
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<script src=\"file:///android_asset/mraid.js\">"))
        // The WebView runs no page here, so the test calls the client's onPageFinished itself.
        // That one call yields displayed and then impression.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        assertEquals(listOf("loaded 0.5", "displayed", "impression"), events.toList())
        // The impression ping reaches the server asynchronously. toList() copies the request list
        // so it can be scanned while pings may still be added.
        waitFor { CrackleRtbServer.requests.toList().any { it.startsWith("GET /track/impression/") } }
        assertTrue(CrackleRtbServer.requests.toList().any { it.startsWith("GET /track/impression/") })
        view.destroy()
    }

    @Test
    fun bannerClicksCountInTheBannerPairThatItsBidRequestReads() {
        // These counters are process-wide, so baselines are taken first. One click from each
        // banner listener must raise errorCount by 2 and leave requestCount unchanged.
        val clicks = AdCacheManager.errorCount.get()
        val interstitialClicks = AdCacheManager.requestCount.get()
        // Empty BidResponse objects are enough here, since the clicks are counted without any bid
        // data.
        BannerWebViewListener(banner("banner-1"), BidResponse()).onAdClicked()
        MrecVideoListener(banner("banner-1"), BidResponse()).onAdClicked()
        assertEquals(clicks + 2, AdCacheManager.errorCount.get())
        assertEquals(interstitialClicks, AdCacheManager.requestCount.get())
    }

    @Test
    fun videoBannerPlaysItsVastInAnMrecVideoAndPingsItsTrackers() {
        // The device is online: the MREC page streams its media.
        val cm = host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This is a fresh capabilities object with only INTERNET added, registered for the active
        // network.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        val view = banner("banner-video-1")
        view.loadAndShowAd(5000)
        // The wait covers two steps: the banner adds the MREC view, and the MREC later adds its
        // own web view.
        waitFor { view.childCount > 0 && (view.getChildAt(0) as CrackleRtbMrecVideo).childCount > 0 }
        val mrec = view.getChildAt(0) as CrackleRtbMrecVideo
        val web = mrec.getChildAt(0) as WebView
        drawn(web)
        // The page's source holds the server's /media/ path for the video.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("/media/"))
        assertEquals("loaded 0.5", events[0])

        // The page's player reports its progress, as its script does.
        mrec.trackImpression()
        mrec.trackStart(15.0)
        mrec.trackFirstQuartile()
        mrec.trackCompleteVideo()
        // The first-quartile and complete pings arrive asynchronously, so the test waits until
        // both are logged before checking the events.
        waitFor { CrackleRtbServer.requests.toList().count { it.contains("/track/complete/") || it.contains("/track/q1/") } >= 2 }
        assertEquals(listOf("loaded 0.5", "impression", "displayed"), events.toList())
        assertTrue(CrackleRtbServer.requests.toList().any { it.startsWith("GET /track/vast-impression/") })
        // Completion is also kept in the atomic isCompleted flag.
        assertTrue(mrec.isCompleted.get())
    }
}
