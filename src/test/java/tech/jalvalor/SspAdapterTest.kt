package tech.jalvalor

import android.os.Looper
import java.util.Collections
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/** What the SSP adapter tests share: the events their full-screen listener records, and a wait that runs the main looper. */
abstract class SspAdapterTest {
    protected val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    protected fun waitFor(what: () -> Boolean) {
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
}
