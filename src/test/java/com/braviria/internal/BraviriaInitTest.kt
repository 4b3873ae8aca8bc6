/*
 * Checks the SDK's initialisation against a server started in the test. Two refused app keys each
 * throw AptMessageException and leave the SDK uninitialised, after which the accepted key
 * initialises it. The main looper is then run until the remote config has arrived and the prefetch
 * time stamp is written, bounded by 10 s. Last come the requests the server recorded, the session
 * timeout taken from the config, and the prefetched stylesheet on disk.
 */
package com.braviria.internal

import android.os.Looper
import braviria.standin.BraviriaApiServer
import com.braviria.Braviria
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 1: initialize checks the app key, starts the SDK's DI and reads the remote config from the API;
 * job 9: then the ad cache prefetches the shared assets into braviria/prefetch.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaInitTest {

    @Test
    fun initializeChecksTheKeyReadsTheRemoteConfigAndPrefetches() {
        val context = RuntimeEnvironment.getApplication()
        val api = BraviriaApiServer.start()
        try {
            val sdk = Braviria.getInstance() as BraviriaSdk
            // Set before any initialize call, so that the SDK's requests go to the test server.
            sdk.config.apiHost = api.baseUrl
            assertThrows(AptMessageException::class.java) { sdk.initialize(context, "x01p01wordsearch96") }
            assertThrows(AptMessageException::class.java) { sdk.initialize(context, "v01p01wordsearch97") }
            assertFalse("a refused key leaves the SDK uninitialised", sdk.isInitialized())

            sdk.initialize(context, "v01p01wordsearch96")
            assertTrue(sdk.isInitialized())
            val manager = sdk.remoteConfig.value
            val deadline = System.currentTimeMillis() + 10_000
            val prefetched = java.io.File(context.getDir("braviria", android.content.Context.MODE_PRIVATE), "prefetch/ad.css")
            // The prefetch stamps its time once every file is down.
            val prefs = context.getSharedPreferences("braviria", android.content.Context.MODE_PRIVATE)
            // The loop stops at the deadline without failing; the assertions after it show which
            // part did not arrive.
            while ((manager.config.remoteConfig == null || prefs.getLong("prefetch_timestamp", 0) == 0L) &&
                System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
            }
            assertTrue(api.requests.toList().any { it == "GET /api/config" })
            assertEquals(600_000L, manager.config.sessionTimeout)
            assertTrue(api.requests.toList().contains("GET /api/prefetch"))
            assertTrue(prefetched.readText().startsWith("body"))
        } finally {
            api.stop()
        }
    }
}
