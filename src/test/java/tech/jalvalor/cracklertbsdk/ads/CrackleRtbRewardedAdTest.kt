package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.webkit.WebView
import cracklertb.standin.CrackleRtbServer
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.R
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/** Job 3: a rewarded ad loaded from the bid server (VAST), played, its trackers pinged and the reward delivered; the media file it plays. */
@RunWith(RobolectricTestRunner::class)
class CrackleRtbRewardedAdTest {
    /**
     * Callbacks can be delivered from threads other than the test's own, so the list is
     * synchronized. JUnit makes a fresh instance per test, so each test starts with it empty.
     */
    private val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * Polls the condition for up to 10 seconds, running the main looper's queued work on each pass
     * so posted callbacks get delivered. On timeout it just returns, and the assertion that
     * follows reports the failure.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /**
     * Each callback becomes one string, with the load's cpm and the reward amount in it; for
     * example, a bid priced 1.2 shows up as "loaded 1.2".
     */
    private val listener = object : CrackleRtbRewardedAdListener {
        override fun onAdLoadSucceeded(p: AdDataFullScreen) { events.add("loaded ${p.cpm}") }
        override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) { events.add("failed ${error.code}") }
        override fun onAdDisplayed() { events.add("displayed") }
        override fun onAdFailedToDisplay(errMsg: String) { events.add("display failed $errMsg") }
        override fun onAdImpression() { events.add("impression") }
        override fun onAdClicked() { events.add("clicked") }
        override fun onAdDismissed() { events.add("dismissed") }
        override fun onUserRewarded(rwd: CrackleReward) { events.add("rewarded ${rwd.amount}") }
    }

    @Test
    fun rewardedVastFromTheBidServerPlaysAndDeliversTheReward() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = CrackleRtbRewardedAd("rewarded-video-1")
        ad.setListener(listener)
        CrackleRtbServer.start()
        val ready = AtomicInteger()
        // The init callback arrives through the main looper, so it is counted and waited for
        // rather than assumed done when init returns.
        CrackleRtbSdk.init(host) { ready.incrementAndGet() }
        waitFor { ready.get() > 0 }
        ad.load(host, 1.0, 5000)
        waitFor { ad.isReady && ad.endcardUrl != "" } // success is reported once the media is chosen
        assertEquals(listOf("loaded 1.2"), events)

        ad.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ShowFullScreenVideo::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("videoUrl")!!.endsWith(".mp4"))
        // Robolectric does not launch the started activity itself, so the player is built from the
        // same intent and sees the extras that show put in it.
        val player = Robolectric.buildActivity(ShowFullScreenVideo::class.java, intent).setup().get()
        // The tracking calls go in playback order, from impression through completion. The reward
        // is checked only after completion, with the events list as the failure message.
        player.trackImpression()
        player.trackStart(15.0)
        player.trackFirstQuartile()
        player.trackMidPoint()
        player.trackThirdQuartile()
        player.trackCompleteVideo()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.toString(), events.contains("rewarded 1"))

        // The bid's and the VAST document's trackers reach the server, as the interstitial's do.
        val trackers = listOf("/track/impression/", "/track/vast-impression/", "/track/start/", "/track/q1/", "/track/q2/", "/track/q3/", "/track/complete/", "/track/reward/")
        val seen = { tracker: String -> CrackleRtbServer.requests.toList().any { it.contains(tracker) } }
        // Pings go out asynchronously, so this waits until all have arrived, then asserts them one
        // by one so a failure names the missing tracker.
        waitFor { trackers.all(seen) }
        for (tracker in trackers) {
            assertTrue(tracker, seen(tracker))
        }
    }

    /** A VAST ad (RTB markup) with the given media files, loaded and shown: the player's start intent. */
    private fun shown(host: Activity, vararg media: Pair<String, String>): Intent {
        val cm = host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) // the player streams the media
        })
        // Builds one progressive MediaFile element per pair, in the given order; for example,
        // "video/mp4" to ".../b.mp4" becomes <MediaFile delivery="progressive"
        // type="video/mp4">.../b.mp4</MediaFile>.
        val files = media.joinToString("") { (type, url) -> "<MediaFile delivery=\"progressive\" type=\"$type\">$url</MediaFile>" }
        val ad = CrackleRtbRewardedAd("rewarded-video-2")
        ad.setListener(listener)
        ad.load(host, """<VAST version="3.0"><Ad id="m1"><InLine><AdSystem>rtb</AdSystem><AdTitle>Sea</AdTitle><Creatives>
            <Creative><Linear><Duration>00:00:15</Duration><MediaFiles>$files</MediaFiles></Linear></Creative>
            <Creative><CompanionAds><Companion width="320" height="480"><StaticResource creativeType="image/png">https://media.example/end.png</StaticResource>
            </Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>""")
        waitFor { ad.endcardUrl != "" } // the media is chosen before the end card
        ad.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun theFirstPlayableMediaFileIsChosen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The FLV file comes first but is passed over, so the first file of a playable type wins.
        val intent = shown(host, "video/x-flv" to "https://media.example/a.flv", "video/mp4" to "https://media.example/b.mp4")
        assertEquals("https://media.example/b.mp4", intent.getStringExtra("videoUrl"))
    }

    @Test
    fun hlsAndDashStreamsOpenTheirPlayerPages() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        for ((type, url) in listOf("application/x-mpegURL" to "https://media.example/a.m3u8", "application/dash+xml" to "https://media.example/a.mpd")) {
            val player = Robolectric.buildActivity(ShowFullScreenVideo::class.java, shown(host, type to url)).setup().get()
            val web = shadowOf(player.findViewById<WebView>(R.id.webView))
            waitFor { web.lastLoadDataWithBaseURL != null }
            // The page the player loads into its web view must carry the stream URL as a quoted
            // string.
            assertTrue(web.lastLoadDataWithBaseURL.data.contains("\"$url\""))
        }
        // Markup loaded without a bid carries no price, so both loads report cpm 0.0.
        assertEquals(listOf("loaded 0.0", "loaded 0.0"), events)
    }
}
