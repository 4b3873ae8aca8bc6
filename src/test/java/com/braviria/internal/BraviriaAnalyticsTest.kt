package com.braviria.internal

import android.app.Activity
import android.content.pm.ProviderInfo
import braviria.standin.BraviriaApiServer
import com.braviria.Braviria
import com.braviria.ads.BraviriaAds
import com.braviria.ads.BraviriaAds.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 8: the app coming to the foreground starts a session; session_start, and session_end for the session
 * the app's previous run left, go through the event queue to the API; with remote logs on (remote config),
 * the buffered log lines go out as a "debug" message when the remote logger's scheduler runs.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaAnalyticsTest {

    @Test
    fun sessionEventsAndRemoteLogsReachTheApi() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        val previous = SessionData(id = "previous-run", adsShown = 3)
        context.getSharedPreferences(APT_PREFS_NAME, 0).edit().putString("session", previous.toJson().toString()).commit()
        val api = BraviriaApiServer.start().apply { debugRemote = true }
        try {
            // As Android does at the app's start, the SDK's provider from the manifest is attached to the Application (job 2).
            BraviriaInitProvider().attachInfo(context, ProviderInfo().apply { authority = "braviria.test" })
            BraviriaAds.initialize(api)
            val sdk = Braviria.getInstance() as BraviriaSdk
            Robolectric.buildActivity(Activity::class.java).setup()
            val names = { api.events.map { it.getString("name") } }
            idleUntil(30_000) { names().containsAll(listOf("session_start", "session_end")) }
            assertTrue("${api.requests} ${names()}", names().containsAll(listOf("session_start", "session_end")))
            val end = api.events.first { it.getString("name") == "session_end" }.getJSONObject("params")
            assertEquals("previous-run", end.getString("idSession"))
            assertEquals(3, end.getInt("sessionAdsShown"))

            // A message the API refuses (an event without a name: 400) comes back from the queue as an error_server_call event.
            KoinHolder.koin.get<EventTracker>().trackEvent(AnalyticsEvent(""))
            idleUntil(30_000) { "error_server_call" in names() }
            assertEquals("event", api.events.first { it.getString("name") == "error_server_call" }.getJSONObject("params").getString("url"))

            idleUntil { sdk.logger.debugMode == true }
            sdk.logger.flushTimer.signal()
            idleUntil(30_000) { api.debugLogs.isNotEmpty() }
            assertTrue(api.debugLogs.first().getJSONArray("messages").getJSONObject(0).getString("msg").startsWith("["))
        } finally {
            api.stop()
        }
    }
}
