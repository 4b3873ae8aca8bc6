/*
 * Checks Solrivia rules that need no ad on screen. One is when the credentials service falls back
 * to an earlier answer. Another is how the bid floor comes from a placement name or a network
 * config, with the fee added. The last is how the response cache expires entries and notifies
 * subscribers. Answers replays scripted web-service results in order, so each loadCredentials call
 * meets a known reply. The cache tests rely on real elapsed time, so their sleeps and timeouts
 * only work together.
 */
package com.solrivia

import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.DefaultResponseCache
import com.solrivia.bidservice.openrtb.response.BidResponse
import com.solrivia.credentials.AdNetworkConfig
import com.solrivia.credentials.CredentialsFailure
import com.solrivia.credentials.CredentialsRequest
import com.solrivia.credentials.CredentialsSuccess
import com.solrivia.credentials.DefaultCredentialsService
import com.solrivia.credentials.MediationWebService
import com.solrivia.credentials.WebServiceError
import com.solrivia.credentials.WebServiceFailure
import com.solrivia.credentials.WebServiceResult
import com.solrivia.credentials.WebServiceSuccess
import com.solrivia.credentials.AdFormat as CredentialsFormat
import com.solrivia.mobile.getBidFloorIncludingFee
import com.solrivia.mobile.getEcpmFromPlacement
import com.solrivia.mobile.isActualPriceSatisfiesBidFloor
import com.solrivia.serialization.json.defaultJson
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SolriviaRulesTest {
    private class Answers(vararg answers: WebServiceResult<String>) : MediationWebService {
        private val queue = ArrayDeque(answers.toList())
        /**
         * Each call removes the next scripted answer; a call beyond the list makes removeFirst
         * throw NoSuchElementException.
         */
        override suspend fun getCredentialsRaw(request: CredentialsRequest) = queue.removeFirst()
    }

    @Test
    fun credentialsFallBackToTheLastGoodAnswerOnlyWhenTheServerCannotBeReached() {
        val good = """{"status":"ok","ip":"10.0.0.1"}"""
        val service = DefaultCredentialsService(RuntimeEnvironment.getApplication(), Answers(
            WebServiceSuccess(good),
            WebServiceSuccess("""{"status":"banned"}"""),
            WebServiceFailure(WebServiceError(message = "offline")),
        ))
        val formats = arrayOf(CredentialsFormat.BANNER)
        runBlocking {
            assertTrue(service.loadCredentials(formats) is CredentialsSuccess)
            // A reachable server answering with a non-ok status becomes a failure carrying that
            // status, with no fallback to the earlier good answer.
            assertEquals(CredentialsFailure("banned"), service.loadCredentials(formats))
            // Only the network failure falls back: the third call returns the ip from the first,
            // good answer.
            assertEquals("10.0.0.1", (service.loadCredentials(formats) as CredentialsSuccess).credentialsResponse.ip)
        }
    }

    @Test
    fun bidFloorComesFromThePlacementOrTheConfigWithTheFeeOnTop() {
        // The eCPM is the number following "_ecpm_" in the placement name; a missing or
        // non-numeric suffix gives null.
        assertEquals(2.5, getEcpmFromPlacement("banner_ecpm_2.5")!!, 0.0)
        assertNull(getEcpmFromPlacement("banner_ecpm"))
        assertNull(getEcpmFromPlacement("banner_ecpm_x"))
        val config = AdNetworkConfig(credentials = buildJsonObject { put("bidfloor", JsonPrimitive(1.0)) }, cpv = 0.2)
        // With no placement, the config bidfloor 1.0 becomes 1.25 with cpv 0.2, matching 1.0 / (1
        // - 0.2).
        assertEquals(1.25, config.getBidFloorIncludingFee(null)!!, 1e-9)
        // A placement eCPM takes precedence over the config floor: 2.0 from the name becomes 2.5,
        // again matching 2.0 / 0.8.
        assertEquals(2.5, config.getBidFloorIncludingFee("x_ecpm_2.0")!!, 1e-9)
        val response = defaultJson.decodeFromString(BidResponse.serializer(), """{"seatbid":[{"bid":[{"price":1.25}]}]}""")
        // A bid price equal to the floor satisfies it, a floor above the price does not, and a
        // null floor accepts the price.
        assertTrue(response.isActualPriceSatisfiesBidFloor(1.25))
        assertFalse(response.isActualPriceSatisfiesBidFloor(1.3))
        assertTrue(response.isActualPriceSatisfiesBidFloor(null))
    }

    @Test
    fun cachedResponsesExpireAndTellTheirSubscribers() {
        val cache = DefaultResponseCache(adExpireTimeout = 1000)
        val response = BidResponse(id = "r1")
        var expired: AdFormat? = null
        // Subscribes only to NATIVE; the callback receives the format whose response expired.
        cache.subscribeOnExpiration(listOf(AdFormat.NATIVE)) { expired = it }
        cache.put(AdFormat.NATIVE, response)
        // put stores in the background: the response shows up shortly, then expires.
        assertTrue(pumpUntil { runBlocking { cache.get(listOf(AdFormat.BANNER, AdFormat.NATIVE)) } == response })
        assertTrue(pumpUntil { expired == AdFormat.NATIVE })
        // After expiry the entry is removed as well as reported.
        assertNull(runBlocking { cache.get(listOf(AdFormat.NATIVE)) })
    }

    @Test
    fun aResponseStoredAgainKeepsItsWholeTimeout() {
        val cache = DefaultResponseCache(adExpireTimeout = 2000)
        cache.put(AdFormat.BANNER, BidResponse(id = "r1"))
        Thread.sleep(1200)
        cache.put(AdFormat.BANNER, BidResponse(id = "r2"))
        // The first response's timeout has passed; the second one's has not.
        Thread.sleep(1200)
        // Here 2400 ms have passed, beyond the first put's 2000 ms timeout, but r2 was stored only
        // about 1200 ms ago. It must still be present, so storing again must not keep the earlier
        // expiry.
        assertEquals("r2", runBlocking { cache.get(listOf(AdFormat.BANNER)) }?.id)
    }
}
