/*
 * Runs an app-open ad end to end against a local ad server. The SDK is initialised, an ad is
 * loaded and shown, and the full-screen activity the SDK asks to start is built by hand and driven
 * through its lifecycle. All callbacks go into one list, so their order can be asserted, and the
 * server's recorded events supply the close event's data. The SDK works across background threads
 * and the main looper, so each wait is a runUntil poll.
 */
package com.opera.ads.appopen

import ads.AdError2
import ads.OperaAds
import android.app.Activity
import com.opera.ads.initialization.OnSdkInitCompleteListener
import com.opera.ads.internal.fullscreenad.AdActivity
import com.opera.ads.internal.fullscreenad.AdInteractionListener
import opera.server.OperaAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import setup.InitConfig
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {
    /**
     * Each test instance starts its own server, and stop shuts it down after the test.
     */
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Polls for up to 15 s, running pending main-looper tasks between checks and sleeping 20 ms so
     * background threads can progress. On timeout it returns silently and leaves the following
     * assertion to fail.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Job 6: an app-open ad is auctioned and shown full screen in the SDK's activity. */
    @Test
    fun appOpenAdLoadsAndShows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ready = false
        OperaAds.initialize(activity, InitConfig.Builder("pub1/ep2/app3").build(), object : OnSdkInitCompleteListener {
            override fun onSuccess() { ready = true }
            override fun onError(error: AdError2) {}
        })
        runUntil { ready }

        val calls = mutableListOf<String>()
        var ad: AppOpenAd? = null
        AppOpenAd.load(activity, "open-1", object : AppOpenAdLoadListener {
            override fun onAdLoaded(loaded: Any) { ad = loaded as AppOpenAd; calls += "loaded" }
            override fun onAdFailed(error: AdError2) { calls += "failed:" + error.code }
        })
        runUntil { calls.isNotEmpty() }
        assertEquals(listOf("loaded"), calls)

        ad!!.show(activity, object : AdInteractionListener {
            override fun onAdError(error: AdError2) { calls += "error:" + error.code }
            override fun onAdClicked() { calls += "clicked" }
            override fun onAdDismissed() { calls += "dismissed" }
            override fun onAdDisplayed() { calls += "displayed" }
        })
        // Waits for either the start request or a second callback, so a show error ends the wait
        // early instead of running the full 15 s.
        runUntil { shadowOf(activity.application).peekNextStartedActivity() != null || calls.size > 1 }
        // Robolectric records started activities without launching them, so the intent is taken
        // from the application shadow and built into an AdActivity by hand.
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(AdActivity::class.java.name, intent.component!!.className)
        val adController = Robolectric.buildActivity(AdActivity::class.java, intent).setup()
        start.Start.finishWebViewLoads(adController.get())
        runUntil { "displayed" in calls }
        assertEquals(listOf("loaded", "displayed"), calls)

        // Seen for 3 s (the 2 s of the page load, then 1 s), away for 5 s, seen for 1 s more: the close
        // event counts 4 s.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        adController.pause()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        adController.resume()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        adController.pause().stop().destroy()
        runUntil { "ad_close" in server.eventNames }
        // eventData holds pairs of event name and payload. The first ad_close payload is the one
        // checked, and it also serves as the assertion message on failure.
        val close = server.eventData.toList().first { it.first == "ad_close" }.second
        assertTrue(close, close!!.contains("\"duration\":4000"))
    }
}
