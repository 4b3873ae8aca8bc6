package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.os.Looper
import cracklertb.standin.CrackleRtbServer
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.data.AdDataFullScreen
import tech.jalvalor.cracklertbsdk.data.CrackleReward
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbRewardedAdListener
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/** Job 3: a rewarded ad loaded from the bid server (VAST), played, and the reward delivered. */
@RunWith(RobolectricTestRunner::class)
class CrackleRtbRewardedAdTest {
    private val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    @Test
    fun rewardedVastFromTheBidServerPlaysAndDeliversTheReward() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ad = CrackleRtbRewardedAd("rewarded-video-1")
        ad.setListener(object : CrackleRtbRewardedAdListener {
            override fun onAdLoadSucceeded(p: AdDataFullScreen) { events.add("loaded ${p.cpm}") }
            override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) { events.add("failed ${error.code}") }
            override fun onAdDisplayed() { events.add("displayed") }
            override fun onAdFailedToDisplay(errMsg: String) { events.add("display failed $errMsg") }
            override fun onAdImpression() { events.add("impression") }
            override fun onAdClicked() { events.add("clicked") }
            override fun onAdDismissed() { events.add("dismissed") }
            override fun onUserRewarded(rwd: CrackleReward) { events.add("rewarded ${rwd.amount}") }
        })
        CrackleRtbServer.start()
        val ready = AtomicInteger()
        CrackleRtbSdk.init(host) { ready.incrementAndGet() }
        waitFor { ready.get() > 0 }
        ad.load(host, 1.0, 5000)
        waitFor { ad.isReady && ad.endcardUrl != "" } // success is reported before the media is chosen
        assertEquals(listOf("loaded 1.2"), events)

        ad.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ShowFullScreenVideo::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("videoUrl")!!.endsWith(".mp4"))
        val player = Robolectric.buildActivity(ShowFullScreenVideo::class.java, intent).setup().get()
        player.trackImpression()
        player.trackCompleteVideo()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.toString(), events.contains("rewarded 1"))
    }
}
