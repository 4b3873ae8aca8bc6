/*
 * Follows the SDK's telemetry out to the servers that SolriviaServers starts and records. SDK
 * error logs go in batches of five to the stat endpoint and also as tracking events, and bid logs
 * are uploaded gzipped. Custom events keep their session token in local data, and one unreadable
 * stored log must not block later batches. setUp starts the servers before each test, and the
 * Dagger component injects the services of each NativeAd. Assertions read SolriviaServers.bodies,
 * keyed by host and path, and poll with pumpUntil because delivery is asynchronous.
 */
package com.solrivia

import android.app.Application
import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.BidParams
import com.solrivia.credentials.DefaultSdkLogDatabaseService
import com.solrivia.credentials.SdkLog
import com.solrivia.credentials.SdkLogDatabaseService.SdkLogDataLoadSuccess
import com.solrivia.credentials.SdkPlugin
import com.solrivia.credentials.Utilities
import com.solrivia.di.DaggerSolriviaMobileComponent
import com.solrivia.mobile.InitParams
import com.solrivia.mobile.SolriviaMobile
import com.solrivia.mobile.nativeads.NativeAd
import com.solrivia.standin.SolriviaServers
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SolriviaTelemetryTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        SolriviaServers.start()
        app = RuntimeEnvironment.getApplication()
    }

    @Test
    fun sdkLogsQueueUntilABatchOfFiveThenGoToStatAndTracking() {
        val ad = NativeAd(app).also { DaggerSolriviaMobileComponent.factory().create(app, SdkPlugin.ANDROID).inject(it) }
        // Clears any earlier stat body, so the null check below reflects only these sends.
        SolriviaServers.bodies.remove("/rotator.sdklogs.example/sdk/v4/stat")
        repeat(4) { ad.logService.send(SdkLog(error = SdkLog.Error(72416), providerId = it)) }
        // Four logs are one short of a batch; the half-second wait gives an early upload time to
        // appear.
        Thread.sleep(500)
        assertEquals(null, SolriviaServers.bodies["/rotator.sdklogs.example/sdk/v4/stat"])
        ad.logService.send(SdkLog(error = SdkLog.Error(72416), providerId = 4))
        assertTrue(pumpUntil { SolriviaServers.bodies["/rotator.sdklogs.example/sdk/v4/stat"] != null })
        val stat = String(SolriviaServers.bodies.getValue("/rotator.sdklogs.example/sdk/v4/stat"))
        // All five logs arrive in one stat body, each carrying the error code.
        assertEquals(5, Regex("\"code\":72416").findAll(stat).count())
        assertTrue(pumpUntil { SolriviaServers.bodies["/events.example/sdk/track"]?.let { String(it).contains("\"error_code\":72416") } == true })
    }

    @Test
    fun bidLogEventIsUploadedGzipped() {
        val ad = NativeAd(app).also { DaggerSolriviaMobileComponent.factory().create(app, SdkPlugin.ANDROID).inject(it) }
        // useCache = false forces a real bid request, which is what produces the bid log.
        runBlocking { ad.bidService.getBid(BidParams(listOf(AdFormat.NATIVE)), useCache = false) }
        assertTrue(pumpUntil { SolriviaServers.bodies["/logs.example/logs"] != null })
        // The logs body is gzip-compressed JSON; decompressed, it must be an array that mentions
        // the request.
        val json = GZIPInputStream(SolriviaServers.bodies.getValue("/logs.example/logs").inputStream()).bufferedReader().readText()
        assertTrue(json, json.startsWith("[") && json.contains("request"))
    }

    @Test
    fun sendEventPostsTheEventAndKeepsTheSessionToken() {
        var initialized = false
        SolriviaMobile.init(app, InitParams()) { initialized = true }
        assertTrue(pumpUntil { initialized })
        SolriviaMobile.sendEvent("level_up", mapOf("level" to 3))
        // Waiting until the stored eventServiceParams contains a token also gives the event
        // request time to be sent.
        assertTrue(pumpUntil { Utilities.readStringLocalData(app, "eventServiceParams")?.contains("token") == true })
        val sent = String(SolriviaServers.bodies.getValue("/events.example/sdk"))
        // Event parameter values are sent as strings: the Int 3 appears as "3".
        assertTrue(sent, sent.contains("\"event_name\":\"level_up\"") && sent.contains("\"level\":\"3\""))
    }

    @Test
    fun aStoredLogThatCannotBeReadDoesNotHoldBackTheBatches() {
        val logs = DefaultSdkLogDatabaseService(app)
        // Writes a row whose content is not a valid log straight into the Log database, before the
        // real logs are saved.
        app.openOrCreateDatabase("Log", 0, null).use { it.execSQL("insert into log (content) values ('not a log')") }
        runBlocking {
            logs.save(List(5) { SdkLog(providerId = it) })
            logs.shiftExactly(5)
            // Whatever the first shift returns, the second must still succeed, so the unreadable
            // row cannot hold later batches back.
            assertTrue(logs.shiftExactly(5) is SdkLogDataLoadSuccess)
        }
    }
}
