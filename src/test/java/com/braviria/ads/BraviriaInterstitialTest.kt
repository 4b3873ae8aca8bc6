package com.braviria.ads

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import braviria.standin.BraviriaApiServer
import braviria.standin.CreativePage
import com.braviria.Braviria
import com.braviria.R
import com.braviria.internal.ads.ui.BraviriaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 3: an interstitial loads its bid and creative from the API, shows in BraviriaActivity, and the page's
 * APTAd calls reach the show listener through the result codes.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaInterstitialTest {

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    @Test
    fun interstitialLoadsShowsItsPageAndReportsToTheListener() {
        val api = BraviriaApiServer.start()
        try {
            val context = RuntimeEnvironment.getApplication()
            Braviria.getInstance().config.apiHost = api.baseUrl
            Braviria.getInstance().initialize(context, "v01p01wordsearch96")
            var loaded: InterstitialAd? = null
            InterstitialAd.load(AdRequest { adUnitId = "inter-1" }, object : InterstitialAdLoadCallback {
                override fun onAdLoaded(ad: InterstitialAd) { loaded = ad }
                override fun onAdLoadFailed(aptError: AptError) = fail("load failed: $aptError")
            })
            idleUntil { loaded != null }
            val ad = requireNotNull(loaded)
            assertTrue(ad.canShowAd())
            val calls = mutableListOf<String>()
            ad.onAdShowListener = object : InterstitialAdShowListener {
                override fun onAdDisplayed(ad: InterstitialAd) { calls += "displayed" }
                override fun onAdDisplayFailed(ad: InterstitialAd, aptError: AptError) { calls += "failed $aptError" }
                override fun onAdClicked(ad: InterstitialAd) { calls += "clicked" }
                override fun onAdHidden(ad: InterstitialAd) { calls += "hidden" }
            }
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            ad.show(host)
            val shown = Robolectric.buildActivity(BraviriaActivity::class.java, shadowOf(host).nextStartedActivity).setup()
            shadowOf(Looper.getMainLooper()).idle()
            val page: WebView = shown.get().findViewById(R.id.web_view)!!
            assertTrue(page.url!!.endsWith("/${api.bids.single()}/index.html"))
            assertEquals(listOf("onAdStarted()", "onAdShowSuccess()", "onClickThrough()", "onAdEnded()", "closeAd()"), CreativePage.play(page))
            idleUntil { shown.get().isFinishing }
            shown.pause().stop().destroy()
            idleUntil { "hidden" in calls }
            assertEquals(listOf("displayed", "clicked", "hidden"), calls)
            assertTrue("a shown ad is consumed", !ad.canShowAd())
        } finally {
            api.stop()
        }
    }
}
