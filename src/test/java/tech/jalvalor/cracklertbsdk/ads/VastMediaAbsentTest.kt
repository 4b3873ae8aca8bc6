/*
 * Checks that VAST with an empty MediaFiles element fails to load, for both an interstitial and an
 * MREC video, and that its Error URL is pinged. A loopback HttpServer records each request to
 * /err. Both listeners append error codes to `failures`, and a success is recorded as 0 so it
 * would show up in the list.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbInterstitialAdListener

/** Job 7's error path: a VAST ad without media files fails the load and pings its error URL with code 401. */
@RunWith(RobolectricTestRunner::class)
class VastMediaAbsentTest {
    /**
     * Port 0 lets the system pick a free port, which is read back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val errorPings = CopyOnWriteArrayList<String>()
    private val failures = CopyOnWriteArrayList<Int>()
    /**
     * A getter, so the markup carries the port the server actually got. The [ERRORCODE] macro is
     * filled in when the URL is pinged, so a 401 error arrives as /err?c=401.
     */
    private val noMedia get() = """<VAST version="3.0"><Ad id="a1"><InLine><AdSystem>rtb</AdSystem><AdTitle>Sea</AdTitle>
        <Error>http://127.0.0.1:${server.address.port}/err?c=[ERRORCODE]</Error>
        <Creatives><Creative><Linear><Duration>00:00:20</Duration><MediaFiles></MediaFiles></Linear></Creative></Creatives>
        </InLine></Ad></VAST>"""

    @Before
    fun serve() {
        // A 204 status with length -1 sends a response without a body.
        server.createContext("/err") { ex -> errorPings.add(ex.requestURI.toString()); ex.sendResponseHeaders(204, -1); ex.close() }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    @Test
    fun interstitialBidVastWithoutMediaFailsWith401() {
        val ad = CrackleRtbInterstitialAd("inter-video-1")
        ad.setListener(object : CrackleRtbInterstitialAdListener {
            override fun onAdLoadSucceeded(p: AdDataFullScreen) { failures.add(0) }
            override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) { failures.add(error.code) }
            override fun onAdDisplayed() {}
            override fun onAdFailedToDisplay(errMsg: String) {}
            override fun onAdImpression() {}
            override fun onAdClicked() {}
            override fun onAdDismissed() {}
        })
        ad.adMarkup = noMedia
        // Setting adMarkup starts the VAST flow job, which is awaited here so its result is known
        // before the checks.
        runBlocking { ad.vastFlowJob!!.await() } // as the bid path runs a bid's VAST markup
        // The error ping is sent asynchronously and may land after the job ends.
        waitFor { errorPings.isNotEmpty() }
        assertEquals(listOf(401), failures)
        assertFalse(ad.isReady)
        assertEquals(listOf("/err?c=401"), errorPings)
    }

    @Test
    fun mrecVideoWithoutMediaFailsItsLoadAndRendersNothing() {
        val mrec = CrackleRtbMrecVideo(RuntimeEnvironment.getApplication())
        mrec.setListener(object : CrackleRtbMrecVideo.AdListener {
            override fun onAdLoadSucceeded() { failures.add(0) }
            override fun onAdLoadFailed(adError: AdError) { failures.add(adError.code) }
            override fun onAdOpened() {}
            override fun onAdClosed() {}
            override fun onVideoCompleted() {}
            override fun onImpression() {}
            override fun onAdClicked() {}
        })
        mrec.load(noMedia, false)
        waitFor { failures.isNotEmpty() && errorPings.isNotEmpty() }
        // The listener gets code 5 while the Error URL gets 401: the two codes are reported
        // separately.
        assertEquals(listOf(5), failures)
        assertEquals(listOf("/err?c=401"), errorPings)
        // No child view is added for the failed load.
        assertEquals(0, mrec.childCount)
    }
}
