package tech.jalvalor.cracklertbsdk.core.domain.manager

import android.os.Looper
import cracklertb.standin.CrackleRtbServer
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.AdSize
import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager

/** The bid path: a request built from init's device data, sent encrypted to the loopback bid server, and its bids read back. */
@RunWith(RobolectricTestRunner::class)
class BidRequestManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Init's callback is counted, and the main looper is idled until it arrives, for up to 10
     * seconds.
     */
    @Before
    fun initAndServe() {
        CrackleRtbServer.start()
        val calls = AtomicInteger()
        CrackleRtbSdk.init(context) { calls.incrementAndGet() }
        val deadline = System.currentTimeMillis() + 10_000
        while (calls.get() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /**
     * Decodes data as a JSON array of BidResponse, ignoring fields the model lacks. A null data
     * throws on the cast, so a missing bid is checked with assertNull instead.
     */
    private fun bids(state: Any?) =
        Json { ignoreUnknownKeys = true }.decodeFromString(ListSerializer(BidResponse.serializer()), state as String)

    @Test
    fun bidRequestReachesTheServerAndItsBidComesBack() = runBlocking {
        val state = BidRequestManager.generateBidRequest(context, "inter-1", 1.5, AdType.INTERSTITIAL, null, true)

        val bid = bids(state.data).single()
        // The bid comes back at 1.8, above the 1.5 passed in.
        assertEquals(1.8, bid.price!!, 1e-9)
        assertTrue(bid.adm!!.startsWith("<html>"))
        val request = CrackleRtbServer.bidRequests.last()
        // The request carries the given id as imp.tagid and the app's package name as app.id.
        assertEquals("inter-1", request.getJSONObject("imp").getString("tagid"))
        assertEquals("2.2.31.1", request.getJSONObject("imp").getString("displaymanagerver"))
        assertEquals(context.packageName, request.getJSONObject("app").getString("id"))

        // A rewarded request gets VAST markup; a floor the server won't meet gives no bid.
        val video = bids(BidRequestManager.generateBidRequest(context, "rw-1", 2.0, AdType.REWARDED, null, false).data).single()
        assertTrue(video.adm!!.startsWith("<VAST"))
        // With 500.0 passed in, the server returns no bid and data is null.
        assertNull(BidRequestManager.generateBidRequest(context, "inter-2", 500.0, AdType.INTERSTITIAL, null, false).data)
    }

    @Test
    fun bannerRequestsWaitOutTheMinimumCountAndAnEmptySizeListIsLogged() = runBlocking {
        // With the count at 1, the first banner call sends nothing and returns null, taking the
        // count to 0. The next call is sent: 1 gives null, then 0 gives a request to the server.
        AdCacheManager.nativeMinDuration.set(1)
        val sent = CrackleRtbServer.bidRequests.size
        assertNull(BidRequestManager.generateBidRequest(context, "bn-1", 0.1, AdType.BANNER, arrayListOf<AdSize>(AdSize.BANNER), false).data)
        assertEquals(0, AdCacheManager.nativeMinDuration.get())
        assertEquals(sent, CrackleRtbServer.bidRequests.size)

        val banner = BidRequestManager.generateBidRequest(context, "bn-1", 0.1, AdType.BANNER, arrayListOf<AdSize>(AdSize.BANNER), false)
        // The request's banner width, 320, comes from AdSize.BANNER.
        assertEquals(320, CrackleRtbServer.bidRequests.last().getJSONObject("imp").getJSONObject("banner").getInt("width"))
        assertEquals(0.5, bids(banner.data).single().price!!, 1e-9)

        // An empty size list fails the build of the request: the error goes to the logger.
        assertNull(BidRequestManager.generateBidRequest(context, "bn-2", 0.1, AdType.BANNER, arrayListOf<AdSize>(), false).data)
        // The error log is uploaded asynchronously, so the server's logs are polled for the entry
        // with bidId "bn-2".
        val deadline = System.currentTimeMillis() + 10_000
        while (CrackleRtbServer.errorLogs.none { it.optString("bidId") == "bn-2" } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("GENERATING_BID_REQUEST_EXCEPTION", CrackleRtbServer.errorLogs.last { it.optString("bidId") == "bn-2" }.getString("dpName"))
    }

    @Test
    fun theServersLimitsGateLaterRequestsAndAreKeptInTheStore() = runBlocking {
        // The response's options: skip the next request, then one request a minute, for 600 s.
        val options = JsonObject(mapOf("bR" to JsonPrimitive(1), "rL" to JsonPrimitive(1), "eT" to JsonPrimitive(600)))
        // With these options, the first call is skipped without sending, and the second is sent
        // and gets one bid. The third falls within the one-a-minute limit and is not sent, so the
        // server sees exactly one more request.
        AdCacheManager.updateCacheExpiry(context, options, AdType.INTERSTITIAL)
        AdCacheManager.videoLastShownMs.set(0)
        val sent = CrackleRtbServer.bidRequests.size

        assertNull(BidRequestManager.generateBidRequest(context, "inter-3", 1.0, AdType.INTERSTITIAL, null, false).data)
        assertEquals(sent, CrackleRtbServer.bidRequests.size)
        assertEquals(1, bids(BidRequestManager.generateBidRequest(context, "inter-3", 1.0, AdType.INTERSTITIAL, null, false).data).size)
        // Within the 600 s the options are not asked for again.
        assertFalse(CrackleRtbServer.bidRequests.last().getBoolean("reqOptParams"))
        assertNull(BidRequestManager.generateBidRequest(context, "inter-3", 1.0, AdType.INTERSTITIAL, null, false).data)
        assertEquals(sent + 1, CrackleRtbServer.bidRequests.size)

        // A later start reads the limit back from the store.
        AdCacheManager.videoPercent.set(50)
        // videoPercent was just set to 50, so reading back 1 shows the value came from the store.
        AdCacheManager.loadSettings(context)
        assertEquals(1, AdCacheManager.videoPercent.get())
        // Shared values are put back so later tests start from the same state.
        AdCacheManager.videoPercent.set(50)
        AdCacheManager.videoLastShownMs.set(0)
    }

    @Test
    fun pingsReachTheTrackerAndLoggedErrorsAreUploadedThenDropped() {
        // Job 8: a tracker ping (PingUrlJob) and an error-log upload (ErrorLogUploader), as the SDK fires them.
        BidRequestManager.pingUrl("https://tracker.example/track/ping-test")
        BidRequestManager.logError("bid-9", "render failed", "RENDER_EXCEPTION")
        val deadline = System.currentTimeMillis() + 10_000
        // Both jobs run in the background, so this waits until the ping reaches the server and the
        // upload has drained the error list.
        while ((CrackleRtbServer.requests.toList().none { it.endsWith("/track/ping-test") } || BidRequestManager.errorLogList.isNotEmpty())
            && System.currentTimeMillis() < deadline) Thread.sleep(20)

        // The server records the tracker's host as the first segment of the path.
        assertTrue(CrackleRtbServer.requests.contains("GET /tracker.example/track/ping-test"))
        assertEquals("render failed", CrackleRtbServer.errorLogs.last { it.optString("bidId") == "bid-9" }.getString("errMsg"))
        assertTrue(BidRequestManager.errorLogList.isEmpty())
    }

    @Test
    fun aPingThatFailsIsLogged() {
        BidRequestManager.pingUrl("tracker.example/no-scheme") // no protocol: the request can't be made
        val deadline = System.currentTimeMillis() + 10_000
        // The failing URL itself is used as the log entry's bidId.
        while (CrackleRtbServer.errorLogs.none { it.optString("bidId") == "tracker.example/no-scheme" } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("PING_URL_EXCEPTION", CrackleRtbServer.errorLogs.last { it.optString("bidId") == "tracker.example/no-scheme" }.getString("dpName"))
    }
}
