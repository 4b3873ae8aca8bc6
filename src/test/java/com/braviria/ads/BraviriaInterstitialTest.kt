/*
 * Loads an interstitial through the SDK started against a server for this test and shows it
 * through BraviriaAds.showAndPlay. Three things are then compared: the page's URL with the one bid
 * the server issued, the calls the page made while it played, and the show listener's callbacks in
 * order.
 */
package com.braviria.ads

import braviria.standin.BraviriaApiServer
import com.braviria.ads.BraviriaAds.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 3: an interstitial loads its bid and creative from the API, shows in BraviriaActivity, and the page's
 * APTAd calls reach the show listener through the result codes.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaInterstitialTest {

    @Test
    fun interstitialLoadsShowsItsPageAndReportsToTheListener() {
        val api = BraviriaApiServer.start()
        try {
            BraviriaAds.initialize(api)
            var loaded: InterstitialAd? = null
            InterstitialAd.load(AdRequest { adUnitId = "inter-1" }, object : InterstitialAdLoadCallback {
                override fun onAdLoaded(ad: InterstitialAd) { loaded = ad }
                // fail throws from inside the callback, so a load error stops the test at once
                // instead of leaving idleUntil to run out its timeout.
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
            // ad::show is the function that showAndPlay calls with its host activity; the pair it
            // returns splits into the page URL and the page's calls.
            val (url, played) = BraviriaAds.showAndPlay(ad::show)
            assertTrue(url, url.endsWith("/ads/${api.bids.single()}/index.html"))
            assertEquals(listOf("onAdStarted()", "onAdShowSuccess()", "onClickThrough()", "onAdEnded()", "closeAd()"), played)
            // hidden may still be queued after showAndPlay returns, so it is waited for on its
            // own.
            idleUntil { "hidden" in calls }
            assertEquals(listOf("displayed", "clicked", "hidden"), calls)
            assertFalse("a shown ad is consumed", ad.canShowAd())
        } finally {
            api.stop()
        }
    }
}
