/*
 * Takes one VAST interstitial through load, show, playback and close against the local bid server.
 * Load caches the video and end card to local paths, and show starts ShowFullScreenVideo. The test
 * builds that activity from the started intent and calls the player's tracking methods and skip in
 * the order the page script would. It then checks the order of callbacks, that the ad is no longer
 * ready, and that each bid and VAST tracker reached the server.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import cracklertb.standin.CrackleRtbServer
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.R
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/** Job 2: an interstitial loaded from the bid server (VAST markup) and shown in the VAST player. */
@RunWith(RobolectricTestRunner::class)
class CrackleRtbInterstitialAdTest {
    /**
     * The listener writes to this list while the test reads it, so it is synchronized.
     */
    private val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private fun waitFor(what: () -> Boolean) {
        // Polls for up to 30 seconds. On timeout it returns, and the assertion after it fails.
        val deadline = System.currentTimeMillis() + 30_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    @Test
    fun vastInterstitialLoadsFromTheBidServerPlaysAndReportsItsEvents() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The listener is set before the server starts and the SDK inits, and load is called only
        // after init's callback has run.
        val ad = CrackleRtbInterstitialAd("inter-video-1")
        ad.setListener(object : CrackleRtbInterstitialAdListener {
            override fun onAdLoadSucceeded(p: AdDataFullScreen) { events.add("loaded ${p.cpm}") }
            override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) { events.add("failed ${error.code}") }
            override fun onAdDisplayed() { events.add("displayed") }
            override fun onAdFailedToDisplay(errMsg: String) { events.add("display failed $errMsg") }
            override fun onAdImpression() { events.add("impression") }
            override fun onAdClicked() { events.add("clicked") }
            override fun onAdDismissed() { events.add("dismissed") }
        })
        CrackleRtbServer.start()
        val ready = AtomicInteger()
        CrackleRtbSdk.init(host) { ready.incrementAndGet() }
        waitFor { ready.get() > 0 }
        // The floor here is 1.0, and the bid comes back at 1.2, as the event list below shows.
        ad.load(host, 1.0, 5000)
        waitFor { ad.localVideoPath != "" && ad.localEndCardPath != "" } // the video and end card, cached
        assertTrue(ad.isReady)
        // The chosen media file is the server's .mp4.
        assertTrue(ad.mediaFile!!.url.endsWith(".mp4"))

        ad.show(host)
        // The looper is idled so any work posted by show runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ShowFullScreenVideo::class.java.name, intent.component!!.className)
        // Robolectric records the start but launches nothing, so the test builds the player from
        // that intent. The controller is kept so the player can be torn down at the end.
        val controller = Robolectric.buildActivity(ShowFullScreenVideo::class.java, intent).setup()
        val player = controller.get()
        // The player page loads asynchronously, and its video source must be the cached local
        // path.
        waitFor { shadowOf(player.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL != null }
        val page = shadowOf(player.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("<source src=\"${ad.localVideoPath}\" type=\"video/mp4\">"))

        // The page's part: it plays the video to the end, then the user closes the ad on its end card.
        player.trackImpression()
        player.trackStart(15.0)
        player.trackFirstQuartile()
        player.trackMidPoint()
        player.trackThirdQuartile()
        player.trackCompleteVideo()
        // A skip after completion brings up the end card. Its page is loaded once the looper runs,
        // and it shows the cached end-card image.
        player.handleClickSkip()
        shadowOf(Looper.getMainLooper()).idle()
        val endCard = shadowOf(player.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(endCard.contains("<img id=\"endCardImg\" src=\"${ad.localEndCardPath}\""))
        player.findViewById<android.view.View>(R.id.btnClose)!!.performClick()
        // The close button finishes the player, after which dismissed is the last event and
        // isReady is false.
        assertTrue(player.isFinishing)
        assertEquals(listOf("loaded 1.2", "impression", "displayed", "dismissed"), events)
        assertFalse(ad.isReady)

        // The bid's and the VAST document's trackers reach the server (each ping is sent on its own, in any order).
        val trackers = listOf("/track/impression/", "/track/vast-impression/", "/track/start/", "/track/q1/", "/track/q2/", "/track/q3/", "/track/complete/")
        val seen = { tracker: String -> CrackleRtbServer.requests.toList().any { it.contains(tracker) } } // a copy: pings still arrive
        waitFor { trackers.all(seen) }
        for (tracker in trackers) {
            // The tracker path is the assertion message, so a failure names the missing tracker.
            assertTrue(tracker, seen(tracker))
        }
        // The player activity is taken through pause, stop and destroy so it does not outlive the
        // test.
        controller.pause().stop().destroy()
    }
}
