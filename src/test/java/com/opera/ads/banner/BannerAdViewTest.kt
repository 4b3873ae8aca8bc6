/*
 * Tests a banner view against a local ad server. A load before SDK init fails; after init, a
 * banner in the activity's layout reports loaded then impression and holds an AdContainerView; and
 * a repeat load is ignored. A browser activity is then faked, and the creative's mraid open URL is
 * fed to the web view client to check the click callback and the landing URL with its auction
 * price filled in. A second test runs ViewUtils.crossfade on two bare views.
 */
package com.opera.ads.banner

import ads.AdError2
import ads.AdSize2
import ads.OperaAds
import ads.util.ViewUtils
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.WebView
import android.view.View
import android.view.ViewGroup
import com.opera.ads.crypto.AdContainerView
import com.opera.ads.initialization.OnSdkInitCompleteListener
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
import java.util.concurrent.TimeUnit
import setup.InitConfig

@RunWith(RobolectricTestRunner::class)
class BannerAdViewTest {
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Polls for up to 15 s, draining the main looper and sleeping 20 ms each round; on timeout it
     * just returns and leaves the assertion to fail.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * Each callback is logged as a string, with the placement id or error code appended, so a
     * whole sequence compares as one list.
     */
    private fun listener(calls: MutableList<String>) = object : BannerAdListener {
        override fun onAdLoaded(ad: BannerRequest) { calls += "loaded:" + ad.placementId }
        override fun onAdFailed(error: AdError2) { calls += "failed:" + error.code }
        override fun onAdImpression() { calls += "impression" }
        override fun onAdClicked() { calls += "clicked" }
    }

    /** Job 3: a banner in the activity's layout is auctioned, shown in its MRAID container and counted. */
    @Test
    fun bannerLoadsAndCountsItsImpression() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = mutableListOf<String>()
        // Before init, a load is refused.
        BannerAdView(activity).loadAd(listener(calls))
        assertEquals(listOf("failed:6"), calls)
        calls.clear()

        var ready = false
        OperaAds.initialize(activity, InitConfig.Builder("pub1/ep2/app3").build(), object : OnSdkInitCompleteListener {
            override fun onSuccess() { ready = true }
            override fun onError(error: AdError2) {}
        })
        runUntil { ready }

        val banner = BannerAdView(activity)
        banner.setPlacementId("banner-1")
        banner.setAdSize(AdSize2.BANNER)
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(banner)
        banner.loadAd(listener(calls))
        runUntil { calls.isNotEmpty() }
        // The impression is awaited only after the page loads inside the container have been
        // finished by hand.
        start.Start.finishWebViewLoads(activity)
        runUntil { "impression" in calls }

        assertEquals(listOf("loaded:banner-1", "impression"), calls)
        assertTrue((0 until banner.childCount).any { banner.getChildAt(it) is AdContainerView })
        // server.hits records request paths, so this checks that the template page was actually
        // fetched.
        assertTrue(server.hits.toList().any { it.startsWith("/template/index.html") })
        // A second load on the same view is ignored.
        banner.loadAd(listener(calls))
        // Still two entries: the second listener got no callback at all, not even a failure.
        assertEquals(2, calls.size)

        // Job 10: the creative's mraid open is a click; its landing page opens in the browser, with
        // the auction's macros filled in.
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        // The test package manager knows no browser, so one is registered for http and https VIEW
        // intents. This lets the landing page resolve to it.
        shadowOf(activity.packageManager).run {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
        // The first AdContainerView child is the one found above, and its first child is the
        // creative's WebView.
        val container = (0 until banner.childCount).map { banner.getChildAt(it) }.first { it is AdContainerView } as ViewGroup
        val webView = container.getChildAt(0) as WebView
        val landing = "${server.baseUrl}/landing?crid=cr-banner-1-320x50"
        // The landing URL carries an AUCTION_PRICE macro and is encoded into the mraid open URL.
        // The escaped dollar stops Kotlin from treating the macro as a string template.
        val clicked = "mraid://open?url=" + Uri.encode("$landing&price=\${AUCTION_PRICE}")
        // A true result means the client handled the URL itself instead of letting the web view
        // load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, clicked))
        assertEquals("clicked", calls.last())
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(browser, opened.component)
        // The macro is replaced by the price from the server's auction, here 0.516.
        assertEquals("$landing&price=0.516", opened.dataString)
        banner.destroy()
    }

    /** A refreshed banner is switched in by a crossfade: the new view stays, the old one is gone when it ends. */
    @Test
    fun crossfadeSwitchesTheViews() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val newView = View(activity)
        val oldView = View(activity)
        var ended = false
        ViewUtils.crossfade(newView, oldView) { ended = true }
        // Idling the main looper for one second of fake time lets the crossfade animation run to
        // its end callback.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(ended)
        assertEquals(View.VISIBLE, newView.visibility)
        assertEquals(View.GONE, oldView.visibility)
    }
}
