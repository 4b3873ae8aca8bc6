/*
 * Puts one banner view as the content of a plain activity and loads it against a server started
 * inside the test. It then checks what the banner put in its web view: the orientation its
 * JavaScript bridge reports, the URL of the single bid, and the calls the page makes when played.
 * Listener callbacks are appended to one list so that the last assertion checks their order. The
 * try/finally stops the server even when an assertion fails.
 */
package com.braviria.ads

import android.app.Activity
import android.webkit.WebView
import braviria.standin.BraviriaApiServer
import braviria.standin.CreativePage
import com.braviria.ads.BraviriaAds.idleUntil
import com.braviria.internal.AdState
import com.braviria.internal.AdWebBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 5: a banner loads its bid and page into its own web view, counts as displayed once on screen, reports
 * its page's click, and reports hidden when destroyed.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaBannerTest {

    @Test
    fun bannerLoadsShowsReportsClicksAndIsDestroyed() {
        val api = BraviriaApiServer.start()
        try {
            BraviriaAds.initialize(api)
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val banner = BraviriaBannerView(activity, "banner-1", BraviriaAdSize.BANNER)
            activity.setContentView(banner)
            val calls = mutableListOf<String>()
            banner.setAdListener(object : BannerAdListener {
                override fun onAdLoaded(ad: BraviriaBannerView) { calls += "loaded" }
                override fun onAdLoadFailed(ad: BraviriaBannerView, aptError: AptError) { calls += "load failed $aptError" }
                override fun onAdDisplayed(ad: BraviriaBannerView) { calls += "displayed" }
                override fun onAdDisplayFailed(ad: BraviriaBannerView, aptError: AptError) { calls += "failed $aptError" }
                override fun onAdClicked(ad: BraviriaBannerView) { calls += "clicked" }
                override fun onAdHidden(ad: BraviriaBannerView) { calls += "hidden" }
                override fun onAdLeftApplication(ad: BraviriaBannerView) { calls += "left" }
            })
            banner.load()
            // Returns as soon as any callback arrives, so a load failure ends the wait early and
            // appears in the list that the assertion prints.
            idleUntil { calls.isNotEmpty() }
            assertEquals(listOf("loaded"), calls)
            val page = BraviriaAds.webViewIn(banner)!!
            // A phone upright (portrait, rotation 0) is told to the page as portrait.
            assertEquals(AdState.PORTRAIT.ordinal, (shadowOf(page).getJavascriptInterface("APTAdAndroid") as AdWebBridge).getExactOrientation())
            // single() fails unless the server handed out exactly one bid; the assertion's message
            // is the page's actual URL.
            assertTrue(page.url.orEmpty(), page.url.orEmpty().endsWith("/ads/${api.bids.single()}/index.html"))
            assertEquals(listOf("onAdStarted()", "onClickThrough()"), CreativePage.play(page))
            // The click reaches the listener through queued work, hence the wait after the page
            // has played.
            idleUntil { "clicked" in calls }
            banner.destroy()
            idleUntil { "hidden" in calls }
            assertEquals(listOf("loaded", "displayed", "clicked", "hidden"), calls)
            // destroy is expected to remove the web view as well, leaving the banner with no
            // children.
            assertEquals(0, banner.childCount)
        } finally {
            api.stop()
        }
    }
}
