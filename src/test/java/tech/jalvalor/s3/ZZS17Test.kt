/*
 * Starts GmaAdServer, initializes the singleton SSP 17 adapter with its class name, and then runs
 * three loads through the GAM SDK. An interstitial is loaded, cached under "17", and shown through
 * the GAM AdActivity, which the test finishes to produce the dismissal. A large banner loaded with
 * a positive expiry is cached as a BannerViewContainer wrapper. A final interstitial load with the
 * last flag set checks that the request still names its own unit.
 */
package tech.jalvalor.s3

import tech.jalvalor.SspAdapterTest
import android.app.Activity
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import gma.standin.GmaAdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/** Job 12: SSP 17 serves CrackleSdk's interstitial and banner ads through the GAM SDK: load, cache, show, events. */
@RunWith(RobolectricTestRunner::class)
class ZZS17Test : SspAdapterTest() {
    @Test
    fun interstitialAndBannerLoadThroughGamAreCachedAndShown() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The server runs before init, so GAM's requests from init and the loads have an endpoint.
        GmaAdServer.start()
        val ssp = ZZS17.instance
        var ready = false
        ssp.init(host, "", ZZS17::class.java.name, 0, "pub-1") { ready = true }
        waitFor { ready }

        ssp.loadInterstitialAd(host, "/inter-1", listener, {}, {}, 2.0, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded 2.0"), events)
        val cached = AdCacheManager.cachedAds.single { it.sspName == "17" && it.adFormat == AdFormat2.I }
        var impressions = 0
        // The cached object for this format is the GAM AdManagerInterstitialAd itself.
        ssp.showInterstitialAd(host, cached.adObject as AdManagerInterstitialAd, null, listener, { impressions++ }, {}, 0)
        // The show starts AdActivity asynchronously, so the test waits for the started intent.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val shown = Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // Finishing and destroying the activity makes GAM report the dismissal to the adapter.
        shown.get().finish()
        shown.destroy()
        // The impression callback may arrive after the dismissal, so the test waits for it before
        // comparing events.
        waitFor { impressions > 0 }
        // Unlike the rewarded test for SSP 20, this interstitial show reports "displayed" before
        // "impression".
        assertEquals(listOf("loaded 2.0", "displayed", "impression", "dismissed"), events)

        // A banner with blocked touches (expiry > 0): the cached view is the wrapper, 320x100 for a large banner.
        val banners = mutableListOf<CrackleAd>()
        ssp.loadBannerAd(host, "/banner-1", listOf(AdFormat2.LB()), object : CrackleNewAdViewAdListener {
            override fun onAdLoaded(crackleAd: CrackleAd) { banners.add(crackleAd) }
            override fun onAdFailedToLoad(adsError: AdsError) { events.add("banner failed ${adsError.message}") }
            override fun onAdImpression() {}
            override fun onAdClicked() {}
        }, {}, {}, 0.8, Unit, emptyMap(), 5000, 1000, Bundle(), 30, 0, false, "slot-2", "", false, false)
        waitFor { banners.isNotEmpty() }
        // The 0.8 passed to the load becomes the banner's eCpm.
        assertEquals(listOf(CrackleAd(0.8, 320, 100)), banners)
        val views = AdCacheManager.cachedAds.single { it.sspName == "17" && it.adFormat is AdFormat2.LB }.adObject as List<*>
        assertTrue(views.single() is BannerViewContainer)

        // With win notices on and test mode off, the load still asks for its own unit.
        events.clear()
        // Only the last argument differs from the first load; it is true here.
        ssp.loadInterstitialAd(host, "/inter-2", listener, {}, {}, 2.0, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-3", false, true)
        waitFor { events.isNotEmpty() }
        // GmaAdServer.requests keeps every request, and the latest one must name "inter-2".
        assertTrue(GmaAdServer.requests.last().contains("inter-2"))
    }
}
