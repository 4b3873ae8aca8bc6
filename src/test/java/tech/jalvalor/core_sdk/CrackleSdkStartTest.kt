package tech.jalvalor.core_sdk

import crackle.standin.CrackleServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Job 1, the SDK start: initialize runs the init job, which asks the SDK's config server (the stand-in) for this app's in-house config. */
@RunWith(RobolectricTestRunner::class)
class CrackleSdkStartTest {
    @Test
    fun initializeAsksTheConfigServerForThisApp() {
        CrackleServer.start()
        val app = RuntimeEnvironment.getApplication()
        CrackleSdk.initialize(app) {}
        val deadline = System.currentTimeMillis() + 10_000
        while (CrackleServer.configRequests.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val request = CrackleServer.configRequests.first()
        assertEquals(app.packageName, request.getString("a"))
        assertEquals("1.2.3", request.getString("c"))
    }
}
