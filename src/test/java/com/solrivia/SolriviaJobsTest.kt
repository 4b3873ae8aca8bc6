/*
 * Runs the ad SDK's flows under Robolectric against local servers that record each request line
 * and body. setUp starts the servers, builds an Activity and initializes the SDK, waiting until
 * both the init callback and isInitialized agree, so every test begins initialized. The tests
 * cover the credentials fetch and ping, a bid request with consent data and its cache, banner load
 * and refresh, interstitial and rewarded full-screen ads, and a native ad's impression and click.
 * Waiting goes through pumpUntil, whose result is asserted, so a condition that is never met fails
 * the test.
 */
package com.solrivia

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.AdSize
import com.solrivia.bidservice.BidParams
import com.solrivia.bidservice.openrtb.BidSuccess
import com.solrivia.credentials.SdkPlugin
import com.solrivia.credentials.Utilities
import com.solrivia.di.DaggerSolriviaMobileComponent
import com.solrivia.mobile.InitParams
import com.solrivia.mobile.InitResult
import com.solrivia.mobile.InitSuccess
import com.solrivia.mobile.LoadParams
import com.solrivia.mobile.SolriviaMobile
import com.solrivia.mobile.bannerads.BannerLoadResult
import com.solrivia.mobile.bannerads.BannerLoadSuccess
import com.solrivia.mobile.bannerads.BannerSize
import com.solrivia.mobile.bannerads.BannerView
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import com.solrivia.mobile.interstitialads.InterstitialAd
import com.solrivia.mobile.legacy.rendering.utils.broadcast.local.EventForwardingLocalBroadcastReceiver
import com.solrivia.mobile.interstitialads.InterstitialLoadResult
import com.solrivia.mobile.interstitialads.InterstitialLoadSuccess
import com.solrivia.mobile.nativeads.NativeAd
import com.solrivia.mobile.nativeads.NativeAdResult
import com.solrivia.mobile.nativeads.NativeAdSuccess
import com.solrivia.mobile.rewardedads.RewardedAd
import com.solrivia.standin.SolriviaServers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SolriviaJobsTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        SolriviaServers.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // init reports through a callback, so the result is captured in a local var that the wait
        // condition reads.
        var result: InitResult? = null
        SolriviaMobile.init(activity, InitParams(SdkPlugin.APPLOVIN)) { result = it }
        assertTrue(pumpUntil { result != null && SolriviaMobile.isInitialized() })
        // The reported result is compared by equality with InitSuccess.
        assertEquals(InitSuccess, result)
    }

    @Test
    fun initFetchesCredentialsCachesThemAndPings() {
        // Clearing the cached credentials and the request log forces this init to fetch again, and
        // makes the first logged credentials request this one.
        CredentialsHolder.credentialsResponse = null
        SolriviaServers.requests.clear()
        var result: InitResult? = null
        SolriviaMobile.init(activity, InitParams(SdkPlugin.APPLOVIN)) { result = it }
        assertTrue(pumpUntil { result != null && SolriviaMobile.isInitialized() })
        val credentialsRequest = requestsTo("GET /rotator.example/sdk/v4/credentials").first()
        // The request line doubles as the failure message; it must name the plugin given in
        // InitParams and list both the banner and the reward formats.
        assertTrue(credentialsRequest, credentialsRequest.contains("plugin=applovin"))
        assertTrue(credentialsRequest.contains("format=banner") && credentialsRequest.contains("format=reward"))
        assertEquals("Solrivia", CredentialsHolder.credentialsResponse?.bannerConfig?.name)
        // The fetched answer is also persisted in local data under providerParams, not only held
        // in CredentialsHolder.
        assertTrue(Utilities.readStringLocalData(activity, "providerParams")!!.contains("\"status\":\"ok\""))
        // The ping may arrive after init reports, so it is waited for instead of checked at once.
        assertTrue(pumpUntil { requestsTo("GET /ping").isNotEmpty() })
    }

    @Test
    fun bidRequestCarriesParamsAndPrivacyAndTheAnswerIsCached() {
        // The TCF consent keys are written with commit(), which is synchronous, so they are in
        // preferences before the bid request reads them.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString("IABTCF_TCString", "tc-string").putInt("IABTCF_gdprApplies", 1).commit()
        // A component built directly gives the NativeAd its injected bid service and response
        // cache without going through load.
        val component = DaggerSolriviaMobileComponent.factory().create(activity.applicationContext, SdkPlugin.ANDROID)
        val ad = NativeAd(activity).also { component.inject(it) }
        val params = BidParams(listOf(AdFormat.BANNER), adSize = AdSize(320, 50), bidFloor = 2.0, impTagId = "banner_ecpm_1.5")
        // runBlocking waits for the suspend call, and the cast fails the test if the answer is not
        // a BidSuccess.
        val result = runBlocking { ad.bidService.getBid(params, useCache = true) } as BidSuccess
        // The local exchange wins at 3.0, above the 2.0 floor sent in the params.
        assertEquals(3.0, result.bidResponse.winningBid?.price)
        // The recorded body of the bid POST shows that the params and the consent values were
        // serialized into the request.
        val sent = String(SolriviaServers.bodies.getValue("/ortb.adexchange.example/bid"))
        assertTrue(sent, sent.contains("\"bidfloor\":2.0") && sent.contains("\"w\":320"))
        assertTrue(sent, sent.contains("\"consent\":\"tc-string\"") && sent.contains("\"gdpr\":1"))
        // The cache stores the answer in a coroutine of its own, so it is there shortly after getBid returns.
        assertTrue(pumpUntil { runBlocking { ad.responseCache.get(listOf(AdFormat.BANNER)) } == result.bidResponse })
    }

    @Test
    fun bannerLoadsAndShowsItsCreative() {
        val banner = BannerView(activity)
        var displayed = false
        banner.onDisplayed = { displayed = true }
        var result: BannerLoadResult? = null
        var failure: String? = null
        // A failure message, if any, is only used in the assertion text.
        banner.onFailed = { failure = it }
        banner.load(BannerSize.BANNER_320x50, LoadParams()) { result = it }
        assertTrue("$result $failure", pumpUntil { displayed && result != null })
        assertTrue(result is BannerLoadSuccess)
        // A successful load leaves exactly one child view in the banner.
        assertEquals(1, banner.childCount)
        // The win notice follows display, so it is waited for.
        assertTrue(pumpUntil { requestsTo("GET /ortb.adexchange.example/win").isNotEmpty() })
    }

    @Test
    fun bannerRefreshDestroysTheOldCreativeAndDestroyUnregistersTheReceivers() {
        val banner = BannerView(activity)
        var shown = 0
        // Counting displays lets the test wait separately for the first and the second creative.
        banner.onDisplayed = { shown++ }
        banner.load(BannerSize.BANNER_320x50, LoadParams()) { }
        assertTrue(pumpUntil { shown == 1 })
        // The first creative is kept so its destruction can be checked after the reload.
        val first = banner.getChildAt(0) as WebView
        banner.load(BannerSize.BANNER_320x50, LoadParams()) { }
        assertTrue(pumpUntil { shown == 2 })
        // Reloading destroys the previous WebView creative rather than only detaching it.
        assertTrue(shadowOf(first).wasDestroyCalled())
        banner.destroy()
        // After destroy, no EventForwardingLocalBroadcastReceiver remains registered on the
        // application.
        assertTrue(shadowOf(activity.application).registeredReceivers.none { it.broadcastReceiver is EventForwardingLocalBroadcastReceiver })
    }

    @Test
    fun interstitialLoadsAndShowsFullScreen() {
        val ad = InterstitialAd(activity)
        val events = mutableListOf<String>()
        // Each callback appends a label, so the final list shows both which events fired and their
        // order.
        ad.onLoaded = { events += "loaded" }
        ad.onDisplayed = { events += "displayed" }
        ad.onClosed = { events += "closed" }
        var result: InterstitialLoadResult? = null
        ad.load(LoadParams()) { result = it }
        assertTrue(pumpUntil { "loaded" in events && result != null })
        assertTrue(result is InterstitialLoadSuccess)
        ad.show()
        // show() presents the ad in a Dialog, and cancelling the latest dialog is how the test
        // closes the ad.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().cancel()
        assertTrue(pumpUntil { "closed" in events })
        // Matching the exact list also proves that no event fired twice.
        assertEquals(listOf("loaded", "displayed", "closed"), events)
    }

    @Test
    fun rewardedGivesTheRewardAfterClosing() {
        val ad = RewardedAd(activity)
        val events = mutableListOf<String>()
        ad.onLoaded = { events += "loaded" }
        ad.onClosed = { events += "closed" }
        // No displayed callback is recorded here, so the list can hold only loaded, closed and
        // rewarded.
        ad.onRewarded = { events += "rewarded" }
        ad.load(LoadParams()) { }
        assertTrue(pumpUntil { "loaded" in events })
        ad.show()
        ShadowDialog.getLatestDialog().cancel()
        assertTrue(pumpUntil { "rewarded" in events })
        // The reward is expected after the close, not before it.
        assertEquals(listOf("loaded", "closed", "rewarded"), events)
        // The rewarded ad's creative came through a bid POST to the exchange.
        assertTrue(requestsTo("POST /ortb.adexchange.example/bid").isNotEmpty())
    }

    @Test
    fun nativeAdFiresItsImpressionAfterASecondInViewAndOpensOnClick() {
        var result: NativeAdResult<*>? = null
        NativeAd(activity).load(LoadParams()) { result = it }
        assertTrue(pumpUntil { result != null })
        // The cast fails the test if loading did not succeed.
        val item = (result as NativeAdSuccess<*>).nativeAdItem
        assertEquals("Solrivia test ad", item.title)
        var impressions = 0
        item.onAdImpression = { impressions++ }
        val container = FrameLayout(activity)
        val title = TextView(activity).apply { text = item.title }
        // A fixed 300 by 100 size and setting the container as the content view give the views a
        // visible area for impression tracking.
        container.addView(title, ViewGroup.LayoutParams(300, 100))
        activity.setContentView(container, ViewGroup.LayoutParams(300, 100))
        @Suppress("UNCHECKED_CAST")
        assertTrue((item as com.solrivia.mobile.nativeads.BaseNativeAdItem<android.view.View>).registerView(container, listOf(title)))
        assertTrue(pumpUntil { impressions == 1 })
        // The impression request carries the price 1.0 as a query parameter.
        assertTrue(requestsTo("GET /ortb.adexchange.example/imp").contains("GET /ortb.adexchange.example/imp?price=1.0"))
        // A click on the registered title view sends the click-tracking request.
        title.performClick()
        assertTrue(pumpUntil { requestsTo("GET /ortb.adexchange.example/clicktrack").isNotEmpty() })
    }
}
