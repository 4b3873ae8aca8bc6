/*
 * Drives one interstitial through the ads SDK under Robolectric. The SDK is initialised against a
 * server that this test instance starts, and an ad is loaded for a unit id and shown from a plain
 * host activity. The ad activity that the show started is then built by hand from the recorded
 * intent, because Robolectric records started activities instead of launching them. Each listener
 * callback appends its name to one list, so the assertions check both which callbacks ran and
 * their order.
 */
package app.interstitial

import ads.AdError2
import ads.OperaAds
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.opera.ads.initialization.OnSdkInitCompleteListener
import com.opera.ads.internal.fullscreenad.AdActivity
import com.opera.ads.interstitial.InterstitialAdInteractionListener
import com.opera.ads.interstitial.InterstitialAdLoadListener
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

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    /**
     * Started in a field initialiser, so each new instance JUnit makes per test method gets a
     * fresh server, which stop then ends.
     */
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Polls the condition and runs the main looper's queued work between checks, for at most 15 s;
     * on timeout it returns quietly, so the next assertion is what reports the failure.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first search that returns the first WebView met, checking a group's children in index
     * order; null when the tree holds none.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    /** Job 4: an interstitial is auctioned, shown in the SDK's activity, and closed by its creative. */
    @Test
    fun interstitialLoadsShowsAndCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ready = false
        // Only onSuccess sets ready; an init error leaves it false and the wait below runs its
        // full 15 s.
        OperaAds.initialize(activity, InitConfig.Builder("pub1/ep2/app3").build(), object : OnSdkInitCompleteListener {
            override fun onSuccess() { ready = true }
            override fun onError(error: AdError2) {}
        })
        runUntil { ready }

        val calls = mutableListOf<String>()
        var ad: InterstitialAdController? = null
        InterstitialAdController.load(activity, "inter-1", object : InterstitialAdLoadListener {
            override fun onAdLoaded(loaded: InterstitialAdController) { ad = loaded; calls += "loaded" }
            override fun onAdFailed(error: AdError2) { calls += "failed:" + error.code }
        })
        runUntil { calls.isNotEmpty() }
        assertEquals(listOf("loaded"), calls)

        ad!!.showAd(activity, object : InterstitialAdInteractionListener {
            override fun onAdError(error: AdError2) { calls += "error:" + error.code }
            override fun onAdClicked() { calls += "clicked" }
            override fun onAdDismissed() { calls += "dismissed" }
            override fun onAdDisplayed() { calls += "displayed" }
        })
        // Ends the wait when the ad activity has started or when any further callback, such as an
        // error, arrives; a failed show then fails on the intent lines below instead of waiting
        // out the timeout.
        runUntil { shadowOf(activity.application).peekNextStartedActivity() != null || calls.size > 1 }
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(AdActivity::class.java.name, intent.component!!.className)
        // Builds the ad activity from the recorded intent; setup runs its create, start and
        // resume.
        val controller = Robolectric.buildActivity(AdActivity::class.java, intent).setup()
        val adActivity = controller.get()
        start.Start.finishWebViewLoads(adActivity)
        runUntil { "displayed" in calls }
        assertEquals(listOf("loaded", "displayed"), calls)

        // The creative's mraid close ends the activity; its end tells the listener.
        val webView = webViewIn(adActivity.window.decorView)!!
        // Calls the web view client's URL override directly, as the page's navigation to the close
        // URL would.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mraid://close")
        assertTrue(adActivity.isFinishing)
        // isFinishing alone does not tear the activity down under Robolectric; driving pause, stop
        // and destroy runs the teardown, and only after it is dismissed expected in the list.
        controller.pause().stop().destroy()
        assertEquals(listOf("loaded", "displayed", "dismissed"), calls)
    }
}
