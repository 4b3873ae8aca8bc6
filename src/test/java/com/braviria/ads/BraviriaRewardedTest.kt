/*
 * Loads a rewarded ad the same way as the interstitial test and plays it through
 * BraviriaAds.showAndPlay. The page calls grantReward once, and the listener's list must hold
 * rewarded exactly once, between displayed and hidden. The page plays no click here, so clicked is
 * absent from the expected list.
 */
package com.braviria.ads

import braviria.standin.BraviriaApiServer
import com.braviria.ads.BraviriaAds.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 4: a rewarded ad shows like an interstitial; the page's grantReward reaches the listener once. */
@RunWith(RobolectricTestRunner::class)
class BraviriaRewardedTest {

    @Test
    fun rewardedAdGrantsTheRewardOnce() {
        val api = BraviriaApiServer.start()
        try {
            BraviriaAds.initialize(api)
            var loaded: RewardedAd? = null
            RewardedAd.load(AdRequest { adUnitId = "rewarded-1" }, object : RewardedAdLoadCallback {
                override fun onAdLoaded(ad: RewardedAd) { loaded = ad }
                override fun onAdLoadFailed(aptError: AptError) = fail("load failed: $aptError")
            })
            idleUntil { loaded != null }
            val ad = requireNotNull(loaded)
            val calls = mutableListOf<String>()
            ad.onAdShowListener = object : RewardedAdShowListener {
                override fun onAdDisplayed(ad: RewardedAd) { calls += "displayed" }
                override fun onAdDisplayFailed(ad: RewardedAd, aptError: AptError) { calls += "failed $aptError" }
                override fun onAdClicked(ad: RewardedAd) { calls += "clicked" }
                override fun onAdHidden(ad: RewardedAd) { calls += "hidden" }
                override fun onRewarded(ad: RewardedAd) { calls += "rewarded" }
            }
            // The page URL in the returned pair is discarded; only the calls that the page made
            // are checked.
            val (_, played) = BraviriaAds.showAndPlay(ad::show)
            assertEquals(listOf("onAdStarted()", "onAdShowSuccess()", "grantReward()", "onAdEnded()", "closeAd()"), played)
            // The wait covers a hidden callback still queued after showAndPlay has destroyed the
            // activity.
            idleUntil { "hidden" in calls }
            // The close would grant it again (the bid grants a reward): the receiver lets one through.
            assertEquals(listOf("displayed", "rewarded", "hidden"), calls)
        } finally {
            api.stop()
        }
    }
}
