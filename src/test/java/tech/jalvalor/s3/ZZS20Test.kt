/*
 * Starts GmaAdServer, initializes the singleton SSP 20 adapter with its class name, then loads a
 * rewarded ad and a banner through the GAM SDK. The rewarded ad is cached under "20", shown
 * through the GAM AdActivity, and finished to produce the dismissal and the reward. The banner is
 * then loaded and its cached view checked. The listener and waitFor come from SspAdapterTest.
 */
package tech.jalvalor.s3

import tech.jalvalor.SspAdapterTest
import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.rewarded.RewardedAd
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
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/** Job 12: SSP 20 serves CrackleSdk's rewarded and banner ads through the GAM SDK: load, cache, show, events. */
@RunWith(RobolectricTestRunner::class)
class ZZS20Test : SspAdapterTest() {
    @Test
    fun rewardedAndBannerLoadThroughGamAreCachedAndShown() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The server runs before init, so GAM's requests have an endpoint.
        GmaAdServer.start()
        val ssp = ZZS20.getInstance()
        var ready = false
        ssp.init(host, "", ZZS20::class.java.name, 0, "pub-1") { ready = true }
        // init's callback may come later, so waitFor polls the flag.
        waitFor { ready }

        ssp.loadRewardedAd(host, "/rewarded-1", listener, {}, {}, 1.5, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded 1.5"), events)
        val cached = AdCacheManager.cachedAds.single { it.sspName == "20" && it.adFormat == AdFormat2.R }
        val revenue = mutableListOf<Double>()
        val rewards = mutableListOf<CrackleReward>()
        // Rewards go to a CrackleUserRewardListener, and the seventh argument is a revenue lambda
        // that collects values into revenue.
        ssp.showRewardedAd(host, cached.adObject as RewardedAd, null, listener,
            object : CrackleUserRewardListener { override fun onUserRewarded(crackleReward: CrackleReward) { rewards.add(crackleReward) } },
            {}, { revenue.add(it) }, 0)
        // The show starts AdActivity asynchronously, so the test waits for its intent.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val shown = Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // Finishing and destroying the activity produces the dismissal and the reward grant.
        shown.get().finish()
        shown.destroy()
        // Unlike SSP 17's interstitial, this show adds no "displayed" event, only "impression" and
        // "dismissed".
        assertEquals(listOf("loaded 1.5", "impression", "dismissed"), events)
        // Exactly one reward arrives, equal to CrackleReward(10, "coins").
        assertEquals(listOf(CrackleReward(10, "coins")), rewards)

        val banners = mutableListOf<CrackleAd>()
        ssp.loadBannerAd(host, "/banner-1", listOf(AdFormat2.B()), object : CrackleNewAdViewAdListener {
            override fun onAdLoaded(crackleAd: CrackleAd) { banners.add(crackleAd) }
            override fun onAdFailedToLoad(adsError: AdsError) { events.add("banner failed ${adsError.message}") }
            override fun onAdImpression() {}
            override fun onAdClicked() {}
        }, {}, {}, 0.8, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, false, "slot-2", "", false, false)
        waitFor { banners.isNotEmpty() }
        // The 0.8 passed becomes the eCpm, and a standard banner reports 320x50.
        assertEquals(listOf(CrackleAd(0.8, 320, 50)), banners)
        val view = AdCacheManager.cachedAds.single { it.sspName == "20" && it.adFormat is AdFormat2.B }.adObject as List<*>
        // With no expiry, the cached list holds one ViewGroup.
        assertTrue(view.single() is ViewGroup)
    }
}
