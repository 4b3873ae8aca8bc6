package tech.jalvalor.core_sdk

import crackle.standin.CrackleServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.ErrorLogger

/**
 * Job 1, the SDK start: initialize registers the SSP adapters in the build (s5, SSP "12"), runs the init job, which asks the
 * SDK's config server (the stand-in) for this app's in-house config, starts the SSPs and then runs the callback.
 */
@RunWith(RobolectricTestRunner::class)
class CrackleSdkStartTest {
    @Test
    fun initializeAsksTheConfigServerForThisApp() {
        CrackleServer.start()
        val app = RuntimeEnvironment.getApplication()
        var callbackRun = false
        CrackleSdk.initialize(app) { callbackRun = true }
        val deadline = System.currentTimeMillis() + 10_000
        while ((CrackleServer.configRequests.isEmpty() || !callbackRun) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val request = CrackleServer.configRequests.first()
        assertEquals(app.packageName, request.getString("a"))
        assertEquals("1.2.3", request.getString("c"))
        assertTrue(AdCacheManager.sspMap.containsKey("12"))
        assertTrue(callbackRun)
    }

    /** Job 11: a reported error is queued and uploaded to the SDK's log server with its type and the device details. */
    @Test
    fun reportedErrorReachesTheLogServer() {
        CrackleServer.start()
        ErrorLogger.reportError("boom", "TEST_EXCEPTION", "7")
        val deadline = System.currentTimeMillis() + 10_000
        while (CrackleServer.errorLogs.none { it.optString("type") == "TEST_EXCEPTION" } && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val log = CrackleServer.errorLogs.first { it.optString("type") == "TEST_EXCEPTION" }
        assertEquals("0.1.2.3", log.getString("version"))
        assertEquals("7", log.getString("errorCode"))
        assertTrue(log.getString("requestBody").startsWith("&apiLevel="))
    }
}
