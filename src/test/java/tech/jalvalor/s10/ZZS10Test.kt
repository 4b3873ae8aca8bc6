/*
 * Each test starts the RTB server, initializes the singleton SSP 10 adapter, and then loads one
 * format. It waits for the listener's events, takes the single cache entry for SSP "10" and that
 * format from AdCacheManager, shows it, and compares the ordered event list. events, listener,
 * waitFor and playShownVideo are inherited from SspAdapterTest. The rewarded test also covers
 * falling back to an add-on interstitial, and a single failure report when the add-on also fails.
 */
package tech.jalvalor.s10

import tech.jalvalor.SspAdapterTest
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import cracklertb.standin.CrackleRtbServer
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbMrecVideo
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd

/** Job 9: SSP 10 serves CrackleSdk's formats through the RTB client: load, cache, show, the show's events. */
@RunWith(RobolectricTestRunner::class)
class ZZS10Test : SspAdapterTest() {
    private lateinit var host: Activity
    /**
     * A singleton shared by every test, so its state and the cache entries it writes carry over
     * between tests unless setup clears them.
     */
    private val ssp = ZZS10.instance

    @Before
    fun initTheSsp() {
        AdCacheManager.cachedAds.removeAll { it.sspName == "10" } // the SDK's cache outlives a test
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The server runs before init so that the RTB client's calls during init and the later
        // loads have an endpoint.
        CrackleRtbServer.start()
        // The init callback may arrive on another thread, so the count is atomic and waitFor polls
        // until it has been called at least once.
        val ready = AtomicInteger()
        ssp.init(host, "", "rtb-key", 0, "pub-1") { ready.incrementAndGet() }
        waitFor { ready.get() > 0 }
    }

    /**
     * single throws when no entry or more than one entry matches, so each lookup also checks that
     * exactly one ad of that format was cached for SSP "10".
     */
    private fun cached(format: AdFormat2) = AdCacheManager.cachedAds.single { it.sspName == "10" && it.adFormat == format }

    @Test
    fun interstitialLoadsThroughTheRtbClientIsCachedAndShown() {
        // The 1.0 passed here is below the 1.2 the load event reports, and the listener sees the
        // load before the media have downloaded.
        ssp.loadInterstitialAd(host, "inter-video-1", listener, {}, {}, 1.0, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded 1.2"), events)
        val ad = cached(AdFormat2.I).adObject as CrackleRtbInterstitialAd
        // The media download continues after the load event; the show waits until both local files
        // are set, so the player has both a video and an end card.
        waitFor { ad.localVideoPath != "" && ad.localEndCardPath != "" }

        val impressions = AtomicInteger()
        // The lambda is the SDK's impression callback; listener events go to the shared events
        // list instead.
        ssp.showInterstitialAd(host, ad, null, listener, { impressions.incrementAndGet() }, {}, 0)
        playShownVideo(host)
        assertEquals(1, impressions.get()) // the adapter hands impressions to the SDK's callback, not to the listener
        assertEquals(listOf("loaded 1.2", "displayed", "dismissed"), events)
    }

    @Test
    fun rewardedIsCachedShownAndDeliversTheReward() {
        ssp.loadRewardedAd(host, "rewarded-video-1", listener, {}, {}, 1.0, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        waitFor { events.isNotEmpty() }
        val ad = cached(AdFormat2.R).adObject as CrackleRtbRewardedAd
        // Rewarded readiness is checked by isReady and a non-empty endcardUrl, not by local paths.
        waitFor { ad.isReady && ad.endcardUrl != "" }

        val rewards = mutableListOf<CrackleReward>()
        ssp.showRewardedAd(host, ad, null, listener, { rewards.add(it) }, {}, {}, 0)
        playShownVideo(host)
        // Exactly one reward reaches the reward lambda, and it must equal CrackleReward(1,
        // "crackle-reward").
        assertEquals(listOf(CrackleReward(1, "crackle-reward")), rewards)
        assertEquals(listOf("loaded 1.2", "displayed", "dismissed"), events)
    }

    @Test
    fun rewardedInterstitialAndAppOpenAreCachedUnderTheirFormatsAndShown() {
        ssp.loadRewardedInterstitialAd(host, "rewarded-video-1", listener, {}, {}, 1.0, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        ssp.loadAppOpenAd(host, "inter-video-1", listener, {}, {}, 1.0, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        // Both loads run at once, so the test waits for both load events before reading either
        // format from the cache.
        waitFor { events.size == 2 }
        // Each format gets its own cache entry: RI holds the rewarded object and AO holds the
        // interstitial object, matching the units loaded.
        val rewardedInterstitial = cached(AdFormat2.RI).adObject as CrackleRtbRewardedAd
        val appOpen = cached(AdFormat2.AO).adObject as CrackleRtbInterstitialAd
        waitFor { rewardedInterstitial.endcardUrl != "" && appOpen.localVideoPath != "" && appOpen.localEndCardPath != "" }

        val rewards = mutableListOf<CrackleReward>()
        ssp.showRewardedInterstitialAd(host, rewardedInterstitial, null, listener, { rewards.add(it) }, {}, {}, 0)
        playShownVideo(host)
        ssp.showAppOpenAd(host, appOpen, null, listener, {}, {}, 0)
        playShownVideo(host)
        assertEquals(1, rewards.size)
        // Both load events precede both shows, and each show adds "displayed" then "dismissed"
        // before the next show starts.
        assertEquals(listOf("loaded 1.2", "loaded 1.2", "displayed", "dismissed", "displayed", "dismissed"), events)
    }

    @Test
    fun rewardedFallsBackToItsAddOnInterstitialAndReportsOneFailureWhenAllFail() {
        // No bid above a floor of 100: the rewarded unit fails, its add-on interstitial fills the rewarded slot.
        val addOn = mapOf<AdFormat2, Pair<String, Double>>(AdFormat2.I to ("inter-video-1" to 1.0))
        // The rewarded load is given 200.0 while its add-on interstitial is given 1.0; only the
        // add-on fills.
        ssp.loadRewardedAd(host, "rewarded-video-1", listener, {}, {}, 200.0, Unit, addOn, 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded 1.2"), events)
        val slot = cached(AdFormat2.R)
        // The entry filled by the add-on is flagged isPriority.
        assertTrue(slot.isPriority)
        // The rewarded slot holds an interstitial object, which showRewardedAd accepts.
        val ad = slot.adObject as CrackleRtbInterstitialAd
        waitFor { ad.localVideoPath != "" && ad.localEndCardPath != "" }
        val rewards = mutableListOf<CrackleReward>()
        ssp.showRewardedAd(host, ad, null, listener, { rewards.add(it) }, {}, {}, 0)
        playShownVideo(host)
        // An interstitial standing in for a rewarded ad grants a default-constructed
        // CrackleReward.
        assertEquals(listOf(CrackleReward()), rewards) // granted on dismissal

        events.clear()
        val failingAddOn = mapOf<AdFormat2, Pair<String, Double>>(AdFormat2.I to ("inter-video-1" to 200.0))
        // Both the rewarded unit and the add-on get 200.0 here, so neither fills.
        ssp.loadRewardedAd(host, "rewarded-video-1", listener, {}, {}, 200.0, Unit, failingAddOn, 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        waitFor { events.isNotEmpty() }
        // About half a second of idling the main looper plus real sleeps gives any second failure
        // report time to arrive before the count is checked.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } // a second report would come meanwhile
        assertEquals(1, events.size)
        // The event string is the assertion message, so a failure shows what was actually
        // reported.
        assertTrue(events[0], events[0].startsWith("failed"))
    }

    /**
     * The banner listener writes "impression" while the SDK callback writes "sdk impression", so
     * the tests can tell the two sources apart; the load reports eCpm 0.5 against the 0.2 passed.
     */
    private fun loadBanner(format: AdFormat2, adUnit: String): ViewGroup {
        ssp.loadBannerAd(host, adUnit, listOf(format), object : CrackleNewAdViewAdListener {
            override fun onAdLoaded(crackleAd: CrackleAd) { events.add("loaded ${crackleAd.eCpm}") }
            override fun onAdFailedToLoad(adsError: AdsError) { events.add("failed ${adsError.message}") }
            override fun onAdImpression() { events.add("impression") }
            override fun onAdClicked() { events.add("clicked") }
        }, { events.add("sdk impression") }, {}, 0.2, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, false, "slot-1", "", false, false)
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded 0.5"), events)
        // For banners the cached object is a list holding one CrackleRtbBannerView.
        val banner = (cached(format).adObject as List<*>).single() as CrackleRtbBannerView
        host.setContentView(banner) // where the SDK's banner view puts it
        return banner
    }

    @Test
    fun htmlBannerIsCachedAsItsViewAndShown() {
        val banner = loadBanner(AdFormat2.B(), "banner-1")
        val page = banner.getChildAt(0) as WebView
        // Robolectric's WebView runs no page loads, so the client's onPageFinished is called
        // directly to trigger the impression.
        shadowOf(page).webViewClient.onPageFinished(page, null) // the HTML page loaded
        // Page completion fires the listener's impression first and then the SDK's impression
        // callback.
        assertEquals(listOf("loaded 0.5", "impression", "sdk impression"), events)
        ssp.destroyBannerAd(banner)
        shadowOf(Looper.getMainLooper()).idle()
        // The child count is checked only after idling the main looper, so the removal may be
        // posted rather than done at once.
        assertEquals(0, banner.childCount)
    }

    @Test
    fun rectangleBannerPlaysItsVideoInAnMrec() {
        // The internet capability is set on the active network so that the MREC takes its online
        // path.
        val cm = host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance() // online: the MREC page streams its media
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val banner = loadBanner(AdFormat2.RB, "banner-video-1")
        val mrec = banner.getChildAt(0) as CrackleRtbMrecVideo
        // Each poll dispatches a pre-draw so that the view's visibility checks run until the MREC
        // page reports itself loaded.
        waitFor { banner.viewTreeObserver.dispatchOnPreDraw(); mrec.isPageLoaded.get() }
        // The player's tracking calls are made directly, with 15.0 passed as the start value.
        mrec.trackImpression()
        mrec.trackStart(15.0)
        mrec.trackCompleteVideo()
        // The loop waits for the load and both impression events before comparing.
        waitFor { events.size >= 3 }
        assertEquals(listOf("loaded 0.5", "impression", "sdk impression"), events)
        assertTrue(mrec.isCompleted.get())
    }
}
