package rewarded.ads

import ads.AdError2
import ads.OperaAds
import ads.Reward
import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.opera.ads.initialization.OnSdkInitCompleteListener
import com.opera.ads.rewarded.RewardedAdInteractionListener
import com.opera.ads.rewarded.RewardedAdLoadListener
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import opera.server.OperaAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import setup.InitConfig

@RunWith(RobolectricTestRunner::class)
class RewardedAdTest {
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Polls while idling the main looper for at most 15 s and returns silently on timeout. The
     * assertions or !! dereferences that follow catch a missed condition.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * Searches the view tree depth-first and returns the first WebView, or null if there is none.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    /** Job 5: a rewarded ad is shown; its reward reaches the listener and the signed callback URL the server. */
    @Test
    fun rewardIsToldAndItsCallbackSigned() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ready = false
        OperaAds.initialize(activity, InitConfig.Builder("pub1/ep2/app3").build(), object : OnSdkInitCompleteListener {
            override fun onSuccess() { ready = true }
            override fun onError(error: AdError2) {}
        })
        runUntil { ready }

        val calls = mutableListOf<String>()
        var ad: RewardedAd2? = null
        RewardedAd2.loadAd(activity, "rewarded-1", object : RewardedAdLoadListener {
            override fun onAdLoaded(loaded: RewardedAd2) { ad = loaded; calls += "loaded" }
            override fun onAdFailed(error: AdError2) { calls += "failed:" + error.code }
        })
        // Waits for either outcome; a failure leaves ad null, and the !! below throws.
        runUntil { calls.isNotEmpty() }
        ad!!.show(activity, object : RewardedAdInteractionListener {
            override fun onAdError(error: AdError2) { calls += "error:" + error.code }
            override fun onAdClicked() { calls += "clicked" }
            override fun onAdDismissed() { calls += "dismissed" }
            override fun onAdDisplayed() { calls += "displayed" }
            override fun onUserRewarded(reward: Reward) { calls += "rewarded:${reward.amount} ${reward.type}" }
        })
        // Stops once the show has started an activity or has reported something beyond "loaded",
        // such as an error.
        runUntil { shadowOf(activity.application).peekNextStartedActivity() != null || calls.size > 1 }
        // Builds the started AdActivity from the recorded intent.
        val controller = Robolectric.buildActivity(
            com.opera.ads.internal.fullscreenad.AdActivity::class.java, shadowOf(activity.application).nextStartedActivity).setup()
        start.Start.finishWebViewLoads(controller.get())
        runUntil { "displayed" in calls }

        val webView = webViewIn(controller.get().window.decorView)!!
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mraid://rewardGranted")
        // Exactly these three calls are expected: no click, dismissal or error has happened by
        // this point.
        assertEquals(listOf("loaded", "displayed", "rewarded:10 coins"), calls)
        runUntil { server.hits.toList().any { it.startsWith("/track/reward") } }
        val hit = Uri.parse(server.hits.toList().first { it.startsWith("/track/reward") })
        // The signed string is "ts=" followed by the timestamp query parameter, nothing else.
        val signed = "ts=" + hit.getQueryParameter("ts")
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("key-rewarded-1".toByteArray(), "HmacSHA256")) }
        // Each MAC byte becomes two lower-case hex digits before the result is compared with sig.
        assertEquals(mac.doFinal(signed.toByteArray()).joinToString("") { "%02x".format(it) }, hit.getQueryParameter("sig"))
    }
}
