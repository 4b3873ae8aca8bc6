/*
 * Loads one native ad for unit native-1 from the local bid server and checks the parsed assets,
 * the media web view and impression reporting. It then checks the click path through a CTA button
 * the app supplies. Listener callbacks go into events, and the loaded AdDataNative is kept in
 * loaded, so each step can assert both the order of callbacks and the ad's contents. destroy at
 * the end must report closed.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import cracklertb.standin.CrackleRtbServer
import java.time.Duration
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.domain.banner.webview.BannerWebView
import tech.jalvalor.cracklertbsdk.data.AdDataNative
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbNativeListener

/** Job 6: a native ad loaded from the bid server (its native markup parsed into assets), shown and clicked. */
@RunWith(RobolectricTestRunner::class)
class CrackleRtbNativeTest {
    private val events: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * Each pass moves the main looper's clock forward 20 ms, so delayed tasks come due. After 10
     * seconds it returns, and the next assertion reports the failure.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20)
        }
    }

    @Test
    fun nativeAdGetsItsAssetsShowsItsImageAndOpensItsLinkOnClick() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CrackleRtbServer.start()
        // The native ad gets its listener and unit before init. Only loadAd waits for init's
        // callback.
        val native = CrackleRtbNative(host)
        var loaded: AdDataNative? = null
        native.setListener(object : CrackleRtbNativeListener {
            override fun onAdLoadSucceeded(adData: AdDataNative) { loaded = adData; events.add("loaded ${adData.cpm}") }
            override fun onAdLoadFailed(error: AdError) { events.add("failed ${error.code}") }
            override fun onAdDisplayed() { events.add("displayed") }
            override fun onAdFailedToDisplay() { events.add("display failed") }
            override fun onAdImpression() { events.add("impression") }
            override fun onAdClicked() { events.add("clicked") }
            override fun onAdOpened() { events.add("opened") }
            override fun onAdClosed() { events.add("closed") }
            override fun onVideoCompleted() { events.add("video completed") }
        })
        native.setAdUnit("native-1")
        val ready = AtomicInteger()
        CrackleRtbSdk.init(host) { ready.incrementAndGet() }
        waitFor { ready.get() > 0 }
        // The floor here is 1.0, and the bid comes back at 1.2, as the events show.
        native.setFloorPrice(1.0)
        native.loadAd()
        // loaded is set in onAdLoadSucceeded, so the wait ends once that callback has run.
        waitFor { loaded != null }
        assertEquals(listOf("loaded 1.2"), events.toList())
        val ad = loaded!!.nativeAd
        // Title, CTA text, sponsor and icon come from the parsed native markup. The icon and main
        // image point at the server's /media/ paths.
        assertTrue(ad.assets.title!!.startsWith("Native ad "))
        assertEquals("Open", ad.assets.ctaText)
        assertEquals("standin", ad.assets.sponsoredBy)
        assertTrue(ad.assets.iconUri.toString().contains("/media/icon-"))
        // The media view is a BannerWebView, and its adData carries the main image's path.
        val web = ad.mediaView as BannerWebView
        assertTrue(web.adData.contains("/media/main-"))

        // The page loaded: displayed and the impression, its tracker pinged once.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        // A second onPageFinished adds nothing: displayed and impression are each reported once,
        // as the list below checks.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        assertEquals(listOf("loaded 1.2", "displayed", "impression"), events.toList())
        // The page navigating by itself is no click: here the app's views take the clicks.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://advertiser.example/redirect")
        assertEquals(listOf("loaded 1.2", "displayed", "impression"), events.toList())

        // The app's CTA button opens the ad's link and pings its click trackers.
        val cta = Button(host)
        // A plain Button is registered as the CTA, and the other three views are passed as null.
        ad.registerViews(cta, null, null, null)
        cta.performClick()
        // The click's activity start is recorded on the application's shadow, and its data is the
        // ad's click URL.
        val opened: Intent = shadowOf(host.application).nextStartedActivity
        assertEquals(ad.assets.clickUrl, opened.dataString)
        assertTrue(opened.dataString!!.contains("/click/"))
        // The click ends with opened.
        assertEquals("opened", events.last())
        // The click and impression pings arrive asynchronously, so each is waited for before both
        // are asserted.
        waitFor { CrackleRtbServer.requests.toList().any { it.startsWith("GET /track/native-click/") } }
        waitFor { CrackleRtbServer.requests.toList().any { it.startsWith("GET /track/impression/") } }
        assertTrue(CrackleRtbServer.requests.toList().any { it.startsWith("GET /track/native-click/") })
        assertTrue(CrackleRtbServer.requests.toList().any { it.startsWith("GET /track/impression/") })
        // Destroying the native ad reports closed as its last event.
        native.destroy()
        assertEquals("closed", events.last())
    }
}
