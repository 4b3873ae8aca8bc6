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
import com.mbridge.msdk.out.MBBannerView
import tech.jalvalor.core_sdk.AdSize
import tech.jalvalor.core_sdk.CrackleAd
import android.widget.TextView
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedInterstitialAd
import tech.jalvalor.core_sdk.core.AdConfigStore
import tech.jalvalor.core_sdk.core.ConfigLoader
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import com.mbridge.msdk.out.StandInAdActivity
import org.robolectric.Shadows
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/**
 * Jobs 3-8 through the public format objects and views: the SDK (with a kept config whose units name SSP 12, prices reported) asks the s5
 * adapter for a bid and an ad from the MBridge stand-in, caches it, and shows it through the adapter.
 */
@RunWith(RobolectricTestRunner::class)
class ZZS5Test {
    /**
     * Callback names in the order received; each listener in this class writes here, so the
     * assertions check the exact sequence.
     */
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity

    /**
     * Reports the price-free form "loaded", since the listener ignores the price.
     */
    private val listener = object : CrackleAdListener {
        override fun onAdLoaded(price: Double) { events += "loaded" }
        override fun onAdFailedToLoad(adsError: AdsError) { events += "failed ${adsError.message}" }
        override fun onAdDisplayed() { events += "displayed" }
        override fun onAdFailedToShow(adsError: AdsError) { events += "showFailed ${adsError.message}" }
        override fun onAdDismissed() { events += "dismissed" }
        override fun onAdClicked() { events += "clicked" }
    }

    /**
     * Polls done for up to 10 seconds, idling the main looper between checks so posted callbacks
     * run; on timeout it returns quietly and leaves the failure to the assertion after it.
     */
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
        fun unit(format: String, id: String, more: String = "") =
            """{"a":"$format","b":"$id","d":"$id","l":-1,"h":["12"],"t":1,"bm":"mb-$id","at":1000,"au":1$more}"""
        // One unit per format, eight in all; only the banner and rectangle banner get extra
        // fields, and "z" true is what the banner test says turns price reporting on.
        val kept = """{"d":["12"],"z":true,"b":[${unit("Interstitial", "inter")},${unit("Rewarded", "rewarded")},""" +
            """${unit("Rewarded Interstitial", "rewarded-inter")},${unit("App Open", "app-open")},""" +
            """${unit("Banner", "banner", ""","k":-1,"q":[{"a":"12","e":true}]""")},${unit("Rectangle Banner", "mrec", ""","k":-1""")},""" +
            """${unit("Native", "native")},${unit("Rectangle Unified", "unified")}]}"""
        // Stored in the DataStore before initialize runs, so the SDK finds this config already
        // kept.
        runBlocking { ConfigLoader().dataStore(activity).edit { it[AdConfigStore.adUnitsKey] = kept } }
        var ready = false
        // initialize answers asynchronously; waitFor spins the looper until the callback sets
        // ready.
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
        // Each reward is recorded as amount and label, expected as "10 coins".
        ad.setRewardedListener { rewards += "${it.amount} ${it.label}" }
        ad.loadAd()
        waitFor { ad.isReady() }
        ad.showAd(activity)
        waitFor { "displayed" in events }
        ShadowDialog.getLatestDialog().dismiss()
        // Waits for the reward itself, not just the dismissal, before both assertions run.
        waitFor { rewards.isNotEmpty() }
        assertEquals(listOf("loaded", "displayed", "dismissed"), events)
        assertEquals(listOf("10 coins"), rewards)
    }

    /** As the mediation adapter loads it: the application's context, the new listener; the show reaches that listener. */
    @Test
    fun rewardedShowReachesTheNewListener() {
        // Built from the application context with an explicit unit "max-unit", while the show
        // still receives the activity.
        val ad = CrackleRewardedAd(activity.applicationContext, "max-unit")
        val rewards = mutableListOf<Int>()
        ad.setListener(object : CrackleNewAdListener {
            override fun onAdLoaded(price: Double) { events += "loaded" }
            override fun onAdFailedToLoad(adsError: AdsError) { events += "failed ${adsError.message}" }
            override fun onAdDisplayed() { events += "displayed" }
            override fun onAdFailedToShow(adsError: AdsError) { events += "showFailed ${adsError.message}" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdClicked() { events += "clicked" }
            override fun onAdImpression() {}
        })
        ad.setRewardedListener { rewards += it.amount }
        ad.loadAd()
        waitFor { ad.isReady() }
        ad.showAd(activity)
        // This path starts StandInAdActivity by intent, which Robolectric only records; the test
        // launches it so the ad can display, then a dialog is dismissed as in the other tests.
        waitFor { Shadows.shadowOf(activity).peekNextStartedActivity() != null }
        Robolectric.buildActivity(StandInAdActivity::class.java, Shadows.shadowOf(activity).nextStartedActivity).setup()
        waitFor { "displayed" in events }
        ShadowDialog.getLatestDialog().dismiss()
        // Both the reward and the dismissal must have arrived before asserting.
        waitFor { rewards.isNotEmpty() && "dismissed" in events }
        assertEquals(listOf("loaded", "displayed", "dismissed"), events)
        assertEquals(listOf(10), rewards)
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
        // The app-open ad is expected as the content view's last child, its tappable view first
        // inside it.
        val splash = content.getChildAt(content.childCount - 1) as ViewGroup
        splash.getChildAt(0).performClick()
        waitFor { "dismissed" in events }
        assertEquals(listOf("loaded", "displayed", "clicked", "dismissed"), events)
        // After the dismissal the splash container is empty.
        assertEquals(0, splash.childCount)
    }

    /**
     * Records price and size as well, so the banner and rectangle tests can check both.
     */
    private val viewListener = object : CrackleNewAdViewAdListener {
        override fun onAdLoaded(crackleAd: CrackleAd) { events += "loaded ${crackleAd.price} ${crackleAd.width}x${crackleAd.height}" }
        override fun onAdFailedToLoad(adsError: AdsError) { events += "failed ${adsError.message}" }
        override fun onAdImpression() { events += "impression" }
        override fun onAdClicked() { events += "clicked" }
    }

    @Test
    fun bannerViewShowsTheBidsBannerView() {
        val banner = CrackleAdView(activity)
        banner.setAdSizes(AdSize.BANNER)
        // "banner" matches the unit id of the banner entry in the kept config.
        banner.setAdUnit("banner")
        banner.setListener(viewListener)
        activity.addContentView(banner, ViewGroup.LayoutParams(-2, -2))
        banner.loadAd()
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded 2.5 320x50"), events) // the bid's price: the kept config turns price reporting on (z)
        assertTrue(MBridgeAdServer.requests.any { it.startsWith("unit=mb-banner&format=banner&token=") })
        // The MBridge banner view is expected two levels down, inside a container in the
        // CrackleAdView.
        val shown = (banner.getChildAt(0) as ViewGroup).getChildAt(0) as MBBannerView
        banner.destroy()
        waitFor { banner.childCount == 0 }
        // Destroy must empty both the CrackleAdView and the MBridge view, checked through the
        // reference taken before it.
        assertEquals(0, shown.childCount)
    }

    @Test
    fun mediationMrecShowsTheNativeAdInTheRectangleTemplate() {
        // No unit is set; the headline naming mb-mrec shows the rectangle unit of the kept config
        // was used.
        val mrec = CrackleMediationAdView(activity)
        mrec.setAdSizes(AdSize.RECTANGLE)
        mrec.setListener(viewListener)
        mrec.loadAd()
        waitFor { events.isNotEmpty() }
        // RECTANGLE reports 300x250 at the bid's 2.5 price.
        assertEquals(listOf("loaded 2.5 300x250"), events)
        val headline = mrec.getView().findViewById<TextView>(R.id.headline_txt)!!
        assertEquals("native ad for mb-mrec", headline.text.toString())
    }

    @Test
    fun nativeLoaderHandsTheCampaignToTheNativeView() {
        val shown = mutableListOf<CrackleNativeAdView>()
        // The binder maps the headline and call-to-action ids that the test reads back.
        val binder = CrackleNativeAdViewBinder.Builder(R.layout.native_banner_layout_template)
            .setHeadlineTextViewId(R.id.headline_txt).setCallToActionButtonId(R.id.cta).build()
        val clicks = object : CrackleAdViewAdListener {
            override fun onAdLoaded(price: Double) { events += "loaded" }
            override fun onAdFailedToLoad(adsError: AdsError) { events += "failed ${adsError.message}" }
            override fun onAdClicked() { events += "clicked" }
        }
        // forNativeAd receives the loaded ad and wraps it in a CrackleNativeAdView; loads and
        // clicks report to the CrackleAdViewAdListener.
        CrackleAdLoader.Builder(activity, "native").forNativeAd { shown += CrackleNativeAdView(activity, it, binder) }
            .withCrackleListener(clicks).build().loadAd()
        waitFor { shown.isNotEmpty() }
        // The bound page is expected two levels into the native view.
        val page = (shown[0].getChildAt(0) as ViewGroup).getChildAt(0)
        assertEquals("native ad for mb-native", page.findViewById<TextView>(R.id.headline_txt)!!.text.toString())
        assertEquals("Install", page.findViewById<TextView>(R.id.cta)!!.text.toString())
        // A click on the page itself brings onAdClicked, after the single loaded event.
        page.performClick()
        waitFor { "clicked" in events }
        assertEquals(listOf("loaded", "clicked"), events)
    }
}
