package tech.jalvalor

import android.app.Activity
import android.os.Looper
import android.view.View
import java.util.Collections
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/** What the SSP adapter tests share: the events their full-screen listener records, a wait that runs the main looper, and the RTB player of a shown video ad played through. */
abstract class SspAdapterTest {
    protected val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    protected open fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    protected val listener = object : CrackleNewAdListener {
        override fun onAdLoaded(price: Double) { events.add("loaded $price") }
        override fun onAdFailedToLoad(adsError: AdsError) { events.add("failed ${adsError.message}") }
        override fun onAdDisplayed() { events.add("displayed") }
        override fun onAdFailedToShow(adsError: AdsError) { events.add("show failed") }
        override fun onAdDismissed() { events.add("dismissed") }
        override fun onAdImpression() { events.add("impression") }
        override fun onAdClicked() { events.add("clicked") }
    }

    /** The player the show started (from host), played to the end, its end card closed. */
    protected fun playShownVideo(host: Activity) {
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ShowFullScreenVideo::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(ShowFullScreenVideo::class.java, intent).setup().get()
        player.trackImpression()
        player.trackStart(15.0)
        player.trackCompleteVideo()
        player.handleClickSkip()
        shadowOf(Looper.getMainLooper()).idle()
        player.findViewById<View>(tech.jalvalor.cracklertbsdk.R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
