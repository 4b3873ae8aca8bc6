package tech.jalvalor.s3

import tech.jalvalor.SspAdapterTest
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import com.google.android.gms.ads.AdActivity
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
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/** Job 12: SSP 23 serves each of its formats through the GAM SDK: loaded into CrackleSdk's cache, shown from it. */
@RunWith(RobolectricTestRunner::class)
class ZZS23Test : SspAdapterTest() {
    /**
     * Ads handed to viewListener, in arrival order; the banner and native loads both report here.
     */
    private val views = mutableListOf<CrackleAd>()
    /**
     * Shared by the banner and native loads; a failed view load goes into events rather than
     * views, so the waits on views run out and the assertions after them fail.
     */
    private val viewListener = object : CrackleNewAdViewAdListener {
        override fun onAdLoaded(crackleAd: CrackleAd) { views.add(crackleAd) }
        override fun onAdFailedToLoad(adsError: AdsError) { events.add("view failed ${adsError.message}") }
        override fun onAdImpression() {}
        override fun onAdClicked() {}
    }

    /**
     * Returns the ad object of the one cached entry for SSP "23" in this format; single throws
     * when the cache holds none or several, so a format cached twice fails here.
     */
    private fun cached(format: AdFormat2) = AdCacheManager.cachedAds.single { it.sspName == "23" && it.adFormat == format }.adObject

    @Test
    fun eachFormatLoadsThroughGamIntoTheCacheAndShows() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GmaAdServer.start()
        val ssp = ZZS23.instance
        var ready = false
        // The callback only sets ready, which waitFor then polls; no load starts before init has
        // answered.
        ssp.init(host, "", ZZS23::class.java.name, 0, "pub-1") { ready = true }
        waitFor { ready }
        val rewards = mutableListOf<CrackleReward>()
        val rewardListener = object : CrackleUserRewardListener { override fun onUserRewarded(crackleReward: CrackleReward) { rewards.add(crackleReward) } }
        // Each triple holds a format, a loader taking the unit path and a show taking the cached
        // ad object; only the rewarded and rewarded-interstitial shows get rewardListener, which
        // the reward count after the loop relies on.
        val shows = listOf<Triple<AdFormat2, (String) -> Unit, (Any) -> Unit>>(
            Triple(AdFormat2.I, { ssp.loadInterstitialAd(host, it, listener, {}, {}, 1.5, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-i", false, false) },
                { ssp.showInterstitialAd(host, it, null, listener, {}, {}, 0) }),
            Triple(AdFormat2.R, { ssp.loadRewardedAd(host, it, listener, {}, {}, 1.5, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-r", false, false) },
                { ssp.showRewardedAd(host, it, null, listener, rewardListener, {}, {}, 0) }),
            Triple(AdFormat2.RI, { ssp.loadRewardedInterstitialAd(host, it, listener, {}, {}, 1.5, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-ri", false, false) },
                { ssp.showRewardedInterstitialAd(host, it, null, listener, rewardListener, {}, {}, 0) }),
            Triple(AdFormat2.AO, { ssp.loadAppOpenAd(host, it, listener, {}, {}, 1.5, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-ao", false, false) },
                { ssp.showAppOpenAd(host, it, null, listener, {}, {}, 0) }),
        )
        for ((format, load, show) in shows) {
            // Cleared per format so each assertion sees exactly one load-show cycle.
            events.clear()
            // The unit path comes from the format name with spaces turned to dashes; a name such
            // as "A B" becomes "/A-B-1".
            load("/${format.formatName.replace(' ', '-')}-1")
            waitFor { events.isNotEmpty() }
            // The format name is the assertion message, so a failure names its format; 1.5 is the
            // price passed to the load, expected back unchanged.
            assertEquals(format.formatName, listOf("loaded 1.5"), events)
            show(cached(format))
            // Robolectric records a started activity instead of launching it; peek waits for the
            // intent without consuming it.
            waitFor { shadowOf(host).peekNextStartedActivity() != null }
            // nextStartedActivity consumes the intent, so the next format's wait starts from an
            // empty queue; building, finishing and destroying the activity brings the displayed
            // and dismissed events.
            val shown = Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
            shown.get().finish()
            shown.destroy()
            // An app-open ad's impression is told as its display only.
            val impression = if (format == AdFormat2.AO) emptyList() else listOf("impression")
            assertEquals(format.formatName, listOf("loaded 1.5", "displayed") + impression + "dismissed", events)
        }
        // Two rewards, one for each show given rewardListener.
        assertEquals(2, rewards.size)

        // Banner at price 0.8, expected back as a 320x50 CrackleAd.
        ssp.loadBannerAd(host, "/banner-1", listOf(AdFormat2.B()), viewListener, {}, {}, 0.8, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, false, "slot-b", "", false, false)
        waitFor { views.isNotEmpty() }
        assertEquals(listOf(CrackleAd(0.8, 320, 50)), views)
        // The banner's cache object is a list holding exactly one view group.
        assertTrue((cached(AdFormat2.B()) as List<*>).single() is ViewGroup)

        ssp.loadNativeAd(host, "/native-1", viewListener, {}, {}, 0.6, Unit, 0, 0, Bundle(), 30, 0, "slot-n", "", false, false)
        // views still holds the banner's entry, so the native load is seen as a second one.
        waitFor { views.size > 1 }
        val native = cached(AdFormat2.N) as CrackleNativeAd
        assertEquals("native ad for /native-1", native.headline)
        val binder = CrackleNativeAdViewBinder.Builder(tech.jalvalor.core_sdk.R.layout.native_banner_layout_template)
            .setHeadlineTextViewId(tech.jalvalor.core_sdk.R.id.headline_txt).build()
        assertTrue(ssp.showNativeAd(host, native, binder) is com.google.android.gms.ads.nativead.NativeAdView)
    }

    /** A load the ad server won't fill (no unit) fails once with the adapter's internal error, and nothing is cached. */
    @Test
    fun unfilledLoadFailsOnceAndCachesNothing() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GmaAdServer.start()
        ZZS23.instance.loadInterstitialAd(host, "", listener, {}, {}, 1.5, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-9", false, false)
        waitFor { events.isNotEmpty() }
        // After the first event, sleep and drain the main looper so that any second callback would
        // land before the assertion, which allows exactly one failure.
        Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("failed Internal Error"), events)
        // No entry of SSP "23" may be left in the cache, whatever its format.
        assertTrue(AdCacheManager.cachedAds.none { it.sspName == "23" })
    }
}
