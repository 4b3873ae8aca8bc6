package tech.jalvalor.s10

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import cracklertb.standin.CrackleRtbServer
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/** Job 9: SSP 10 serves CrackleSdk's interstitial through the RTB client: load, cache, show, the show's events. */
@RunWith(RobolectricTestRunner::class)
class ZZS10Test {
    private val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    private val listener = object : CrackleNewAdListener {
        override fun onAdLoaded(price: Double) { events.add("loaded $price") }
        override fun onAdFailedToLoad(adsError: AdsError) { events.add("failed ${adsError.message}") }
        override fun onAdDisplayed() { events.add("displayed") }
        override fun onAdFailedToShow(adsError: AdsError) { events.add("show failed") }
        override fun onAdDismissed() { events.add("dismissed") }
        override fun onAdImpression() { events.add("impression") }
        override fun onAdClicked() { events.add("clicked") }
    }

    @Test
    fun interstitialLoadsThroughTheRtbClientIsCachedAndShown() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CrackleRtbServer.start()
        val ssp = ZZS10.instance
        val ready = AtomicInteger()
        ssp.init(host, "", "rtb-key", 0, "pub-1") { ready.incrementAndGet() }
        waitFor { ready.get() > 0 }

        ssp.loadInterstitialAd(host, "inter-video-1", listener, {}, {}, 1.0, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded 1.2"), events)
        val cached = AdCacheManager.cachedAds.single { it.sspName == "10" }
        assertEquals(AdFormat2.I, cached.adFormat)
        val ad = cached.adObject as CrackleRtbInterstitialAd
        waitFor { ad.localVideoPath != "" && ad.localEndCardPath != "" }

        val impressions = AtomicInteger()
        ssp.showInterstitialAd(host, ad, null, listener, { impressions.incrementAndGet() }, {}, 0)
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ShowFullScreenVideo::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(ShowFullScreenVideo::class.java, intent).setup().get()
        player.trackImpression()
        player.trackStart(15.0)
        player.trackCompleteVideo()
        player.handleClickSkip()
        shadowOf(Looper.getMainLooper()).idle()
        player.findViewById<android.view.View>(tech.jalvalor.cracklertbsdk.R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, impressions.get()) // the adapter hands impressions to the SDK's callback, not to the listener
        assertEquals(listOf("loaded 1.2", "displayed", "dismissed"), events)
    }
}
