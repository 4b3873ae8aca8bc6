/*
 * Parses VAST with VastParser against a loopback HttpServer. A wrapper's VASTAdTagURI is fetched
 * and merged with the inline ad it points to, skip offsets are derived from the linear duration,
 * and a truncated document gives null. UrlTracker is checked by pinging error and impression URLs
 * at the same server with their macros filled in. Each request path that reaches the server is
 * recorded in `hits`, so the tests can assert which documents and pings were fetched.
 */
package tech.jalvalor.cracklertbsdk.vast

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7 (VAST): a wrapper chain fetched from a loopback ad server, merged into the inline ad; and job 8's pings. */
@RunWith(RobolectricTestRunner::class)
class VastParserTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base get() = "http://127.0.0.1:${server.address.port}"
    private val hits = CopyOnWriteArrayList<String>()

    /**
     * Registers a handler that records the path and answers 200 with the body. The length sent in
     * the headers must match the bytes written.
     */
    private fun serve(path: String, body: String) = server.createContext(path) { ex ->
        hits.add(ex.requestURI.toString())
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
    }

    @After
    fun stop() = server.stop(0)

    /**
     * An inline ad with a 25% skip offset over 20 s, one progressive MP4 with a 100 to 300 bitrate
     * range, an icon, an end-card companion and one verification. Other tests derive their
     * variants from it by string replacement.
     */
    private val inline = """<VAST version="3.0"><Ad id="in1"><InLine><AdSystem>rtb</AdSystem><AdTitle>Sea</AdTitle>
        <Impression id="i"><![CDATA[http://t/imp-inline]]></Impression><Error>http://t/err?c=[ERRORCODE]</Error>
        <Creatives><Creative><Linear skipoffset="25%"><Duration>00:00:20</Duration>
        <TrackingEvents><Tracking event="start">http://t/start-inline</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough>http://click/here</ClickThrough><ClickTracking>http://t/click</ClickTracking></VideoClicks>
        <MediaFiles><MediaFile id="m1" type="video/mp4" delivery="progressive" minBitrate="100" maxBitrate="300" width="640" height="360">
        http://media/v.mp4</MediaFile></MediaFiles>
        <Icons><Icon program="AdChoices" width="20" height="20" xPosition="right" yPosition="top">
        <StaticResource creativeType="image/png">http://icon.png</StaticResource><IconClickThrough>http://privacy</IconClickThrough></Icon></Icons>
        </Linear></Creative>
        <Creative><CompanionAds><Companion id="c1" width="320" height="480"><StaticResource creativeType="image/jpeg">http://end.jpg</StaticResource>
        <CompanionClickThrough>http://end/click</CompanionClickThrough></Companion></CompanionAds></Creative></Creatives>
        <AdVerifications><Verification vendor="om"><JavaScriptResource>http://om.js</JavaScriptResource>
        <VerificationParameters>p=1</VerificationParameters></Verification></AdVerifications></InLine></Ad></VAST>"""

    @Test
    fun wrapperChainIsFollowedAndMerged() = runBlocking {
        serve("/inline", inline)
        server.start()
        val wrapper = """<VAST version="3.0"><Ad id="w1"><Wrapper><AdSystem>wrap</AdSystem>
            <VASTAdTagURI><![CDATA[$base/inline]]></VASTAdTagURI><Impression>http://t/imp-wrapper</Impression>
            <Creatives><Creative><Linear><TrackingEvents><Tracking event="start">http://t/start-wrapper</Tracking>
            </TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>"""

        val ad = VastParser(wrapper, 5).fetchAdWithTimeout()!!

        // Only the inline document is fetched, and only once.
        assertEquals(listOf("/inline"), hits)
        // The merged ad keeps the wrapper's id. Its impression and start trackers list the
        // wrapper's entries before the inline's.
        assertEquals("w1", ad.adId)
        assertEquals(listOf("http://t/imp-wrapper", "http://t/imp-inline"), ad.impressions.map { it.url })
        assertEquals(listOf("http://t/start-wrapper", "http://t/start-inline"), ad.linear.trackingEvents["start"])
        // The bitrate lies midway between minBitrate and maxBitrate: (100 + 300) / 2 = 200.
        assertEquals(MediaFile("m1", "video/mp4", "progressive", 200, 640, 360, "http://media/v.mp4"), ad.linear.mediaFiles.single())
        assertEquals("00:00:20", ad.linear.duration)
        assertEquals(5, ad.linear.offset) // 25% of 20 s
        assertEquals("http://click/here", ad.clickThrough)
        assertEquals(listOf("http://t/click"), ad.clickTrackings)
        // The error URL keeps its [ERRORCODE] macro until it is fired.
        assertEquals(listOf("http://t/err?c=[ERRORCODE]"), ad.errors)
        assertEquals("http://icon.png", ad.linearCreatives.single().staticResource)
        assertEquals("http://privacy", ad.linearCreatives.single().iconClickThrough)
        assertEquals("http://end.jpg", ad.companions.single().staticResource)
        assertEquals("image/jpeg", ad.companions.single().creativeType)
        assertEquals("http://end/click", ad.companions.single().clickThrough)
        assertEquals(TrackingUrls("om", "http://om.js", "p=1"), ad.verifications.single())
    }

    @Test
    fun withoutSkipOffsetTheFallbackIsCappedByTheDuration() = runBlocking {
        // With no skipoffset and a 3 s duration, the offset is 3, the duration itself.
        val ad = VastParser(inline.replace(" skipoffset=\"25%\"", "").replace("00:00:20", "00:00:03"), 5).fetchAdWithTimeout()!!
        assertEquals(3, ad.linear.offset)
        // A clock-form skipoffset of 7 s gives an offset of 7.
        val timed = VastParser(inline.replace("25%", "00:00:07.000"), 5).fetchAdWithTimeout()!!
        assertEquals(7, timed.linear.offset)
    }

    @Test
    fun aDurationWithMillisecondsAndEachVerificationAreRead() = runBlocking {
        val twoVendors = inline.replace("00:00:20", "00:00:20.000").replace("</AdVerifications>",
            "<Verification vendor=\"iv\"><JavaScriptResource>http://iv.js</JavaScriptResource></Verification></AdVerifications>")
        val ad = VastParser(twoVendors, 5).fetchAdWithTimeout()!!
        assertEquals(5, ad.linear.offset) // 25% of 20 s
        // The added verification has no parameters; both verifications are kept, in document
        // order.
        assertEquals(listOf("om", "iv"), ad.verifications.map { it.vendor })
    }

    @Test
    fun malformedDocumentGivesNoAd() = runBlocking {
        // Cut-off XML yields null rather than an exception.
        assertNull(VastParser("<VAST><Ad", 5).fetchAdWithTimeout())
    }

    @Test
    fun trackerPingsErrorAndImpressionUrls() {
        // Two pings are expected, one count each; the handler answers with no body.
        val done = CountDownLatch(2)
        server.createContext("/t") { ex ->
            hits.add(ex.requestURI.toString()); ex.sendResponseHeaders(200, -1); ex.close(); done.countDown()
        }
        server.start()
        // [ERRORCODE] is replaced by the code passed, 401.
        UrlTracker.fireErrorUrls(listOf("$base/t/err?c=[ERRORCODE]"), 401)
        // The $ is escaped so the URL holds the literal $TS macro, which the tracker replaces with
        // digits, as the regex below checks.
        UrlTracker.fireImpressions(listOf(VastImpression("i", "$base/t/imp?ts=\$TS")))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertTrue(hits.contains("/t/err?c=401"))
        assertTrue(hits.any { it.matches(Regex("/t/imp\\?ts=\\d+")) })
    }
}
