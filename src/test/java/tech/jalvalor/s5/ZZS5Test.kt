package tech.jalvalor.s5

import android.app.Activity
import android.view.ViewGroup
import androidx.datastore.preferences.core.edit
import crackle.standin.CrackleServer
import kotlinx.coroutines.runBlocking
import mbridge.standin.MBridgeAdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdConfigStore
import tech.jalvalor.core_sdk.core.ConfigLoader
import tech.jalvalor.core_sdk.listener.CrackleAdListener

/**
 * Jobs 4-7 through the public format objects: the SDK (with a kept config whose units name SSP 12) asks the s5
 * adapter for a bid and an ad from the MBridge stand-in, caches it, and shows it through the adapter.
 */
@RunWith(RobolectricTestRunner::class)
class ZZS5Test {
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity

    private val listener = object : CrackleAdListener {
        override fun onAdLoaded(price: Double) { events += "loaded" }
        override fun onAdFailedToLoad(adsError: AdsError) { events += "failed ${adsError.message}" }
        override fun onAdDisplayed() { events += "displayed" }
        override fun onAdFailedToShow(adsError: AdsError) { events += "showFailed ${adsError.message}" }
        override fun onAdDismissed() { events += "dismissed" }
        override fun onAdClicked() { events += "clicked" }
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Before
    fun start() {
        CrackleServer.start()
        MBridgeAdServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun unit(format: String, id: String) =
            """{"a":"$format","b":"$id","d":"$id","l":-1,"h":["12"],"t":1,"bm":"mb-$id","at":1000,"au":1}"""
        val kept = """{"d":["12"],"b":[${unit("Interstitial", "inter")},${unit("Rewarded", "rewarded")},""" +
            """${unit("Rewarded Interstitial", "rewarded-inter")},${unit("App Open", "app-open")}]}"""
        runBlocking { ConfigLoader().dataStore(activity).edit { it[AdConfigStore.adUnitsKey] = kept } }
        var ready = false
        CrackleSdk.initialize(activity) { ready = true }
        waitFor { ready }
    }

    @Test
    fun interstitialLoadsFromTheBidAndShows() {
        val ad = CrackleInterstitialAd(activity)
        ad.setListener(listener)
        ad.loadAd()
        waitFor { ad.isReady() }
        assertTrue(MBridgeAdServer.requests.any { it.startsWith("unit=mb-inter&format=bid") })
        ad.showAd(activity)
        waitFor { "displayed" in events }
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { "dismissed" in events }
        assertEquals(listOf("loaded", "displayed", "dismissed"), events)
    }

    @Test
    fun rewardedRewardReachesTheUserRewardListener() {
        val ad = CrackleRewardedAd(activity)
        val rewards = mutableListOf<String>()
        ad.setListener(listener)
        ad.setRewardedListener { rewards += "${it.amount} ${it.label}" }
        ad.loadAd()
        waitFor { ad.isReady() }
        ad.showAd(activity)
        waitFor { "displayed" in events }
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { rewards.isNotEmpty() }
        assertEquals(listOf("loaded", "displayed", "dismissed"), events)
        assertEquals(listOf("10 coins"), rewards)
    }

    @Test
    fun rewardedInterstitialLoadsAndShows() {
        val ad = CrackleRewardedInterstitialAd(activity)
        val rewards = mutableListOf<Int>()
        ad.setListener(listener)
        ad.setRewardedListener { rewards += it.amount }
        ad.loadAd()
        waitFor { ad.isReady() }
        ad.showAd(activity)
        waitFor { "displayed" in events }
        ShadowDialog.getLatestDialog().dismiss()
        waitFor { rewards.isNotEmpty() }
        assertEquals(listOf("loaded", "displayed", "dismissed"), events)
        assertEquals(listOf(10), rewards)
    }

    @Test
    fun appOpenShowsOverTheActivityUntilTapped() {
        val ad = CrackleAppOpenAd(activity)
        ad.setListener(listener)
        ad.loadAd()
        waitFor { ad.isReady() }
        ad.showAd(activity)
        waitFor { "displayed" in events }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val splash = content.getChildAt(content.childCount - 1) as ViewGroup
        splash.getChildAt(0).performClick()
        waitFor { "dismissed" in events }
        assertEquals(listOf("loaded", "displayed", "clicked", "dismissed"), events)
        assertEquals(0, splash.childCount)
    }
}
