/*
 * Drives ad loading under Robolectric against a local ad server. JUnit builds a new instance for
 * each test, so each test starts its own server, and stop shuts it after the test. One test
 * initializes the SDK and auctions a banner through AdLoader2. Another pushes a hand-built bid
 * response through AdDataConverter.selectAds and CacheProxy into AdCache, to check ordering,
 * expiry and format matching. A third passes bid markup to requestAd. Results come through
 * callbacks, so runUntil pumps the main looper until they arrive.
 */
package ads.cache2

import ads.AdError2
import ads.AdFormat
import ads.AdSize2
import ads.OperaAds
import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.config.AuctionType
import ads.config.JsonConfig
import ads.model.AdData
import ads.model.AdData3
import ads.model.HtmlAdTemplate
import analytics.AdRequestReporter
import app.ads.load.AdDataConverter
import com.opera.ads.initialization.OnSdkInitCompleteListener
import opera.server.OperaAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import setup.InitConfig

@RunWith(RobolectricTestRunner::class)
class AdAuctionTest {
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Waits up to 15 seconds, running pending main-looper tasks and sleeping 20 ms between checks;
     * on timeout it returns silently, so the caller's next assertion is what fails.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Job 2: a banner request goes to auction; the bid comes back as a template, cached and popped. */
    @Test
    fun auctionAnswersWithATemplateAd() {
        val app = RuntimeEnvironment.getApplication()
        var ready = false
        OperaAds.initialize(app, InitConfig.Builder("pub1/ep2/app3").build(), object : OnSdkInitCompleteListener {
            override fun onSuccess() { ready = true }
            override fun onError(error: AdError2) {}
        })
        runUntil { ready }

        val request = AdRequestInfo.create("placement-7", AdSize2.BANNER, AuctionType.REGULAR)
        var result: Result<AdData3>? = null
        // A null markup argument sends the request to auction, unlike the markup passed in
        // bidMarkupIsReadWithoutAuction.
        AdLoader2(app, AdDataConverter, AdRequestReporter(request)).requestAd(request, null) { result = it }
        runUntil { result != null }

        // getOrThrow rethrows a failed load, and the cast fails for any ad that is not a template.
        val ad = result!!.getOrThrow() as HtmlAdTemplate
        assertEquals(AdType2.HTML, ad.adType)
        // The creative id echoes the placement and the 320x50 banner size.
        assertEquals("cr-placement-7-320x50", ad.title)
        assertEquals(0.516, ad.price!!, 1e-9)
        assertTrue(ad.templateConfig.indexUrl.startsWith(server.baseUrl))
        // The one ad was popped: the cache holds nothing more for the placement.
        assertNull(AdCache.popAd(request))
    }

    /**
     * Builds one bid whose id and creative id embed the price, so bids stay distinct; the $ escape
     * writes a literal ${AUCTION_PRICE} into the markup rather than a Kotlin template.
     */
    private fun bid(price: Double, exp: Int) = """{"id":"b$price","impid":"1","adm":"<b>${'$'}{AUCTION_PRICE}</b>",
        "exp":$exp,"cid":"c","crid":"cr$price","price":$price,"ext":{"mtype":1,
        "templateconfig":{"id":"t","indexurl":"https://cdn.example/i.html","settings":"{}"}}}"""

    /** The cache gives the highest price first, and drops expired ads before choosing. */
    @Test
    fun cacheRanksByPriceAndDropsExpired() {
        val request = AdRequestInfo.create("placement-9", AuctionType.REGULAR)
        // Bids arrive as 1.0, 9.0 with exp 0, then 3.0, so the ranking cannot come from input
        // order.
        val response = """{"id":"r","bidid":"x","cur":"USD","seatbid":[{"bid":[${bid(1.0, 600)},${bid(9.0, 0)},${bid(3.0, 600)}]}]}"""
        val ads = AdDataConverter.selectAds(JsonConfig.defaultJson().decodeFromString(AdData.serializer(), response), request)
        // The 9.0 bid is expired and dropped, so the pops yield 3.0, then 1.0, then null.
        CacheProxy().addAds(request, ads)
        assertEquals(3.0, AdCache.popAd(request)!!.price!!, 0.0)
        assertEquals(1.0, AdCache.popAd(request)!!.price!!, 0.0)
        assertNull(AdCache.popAd(request))
        // A banner request does not take full-screen ads.
        CacheProxy().addAds(request, ads)
        assertNull(AdCache.popAd(AdRequestInfo("placement-9", AdFormat.BANNER, AdSize2.BANNER, AuctionType.REGULAR)))
    }

    /** A bid the mediation already holds (its markup) is read without an auction; bad markup is no fill. */
    @Test
    fun bidMarkupIsReadWithoutAuction() {
        val app = RuntimeEnvironment.getApplication()
        val request = AdRequestInfo.create("placement-5", AuctionType.CLIENT_BIDDING)
        val markup = """{"id":"r","bidid":"x","cur":"USD","seatbid":[{"bid":[${bid(2.0, 600)}]}]}"""
        val results = mutableListOf<Result<AdData3>>()
        val loader = AdLoader2(app, AdDataConverter, AdRequestReporter(request))
        // Both calls share one loader and one request, so callbacks may come in either order; the
        // assertions pick results by success or failure, not by position.
        loader.requestAd(request, markup) { results += it }
        loader.requestAd(request, "not a bid") { results += it }
        runUntil { results.size == 2 }
        assertEquals(2.0, results.first { it.isSuccess }.getOrThrow().price!!, 0.0)
        // Bad markup is delivered inside the callback's Result as a CodedException with code 101.
        assertEquals(101, (results.first { it.isFailure }.exceptionOrNull() as errors.CodedException).code)
    }
}
