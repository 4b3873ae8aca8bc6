/*
 * Stands in for the mediation SDK around the ad adapter. The adapter is created by class name, its
 * parameter and listener interfaces are met with dynamic proxies, and a local ad server supplies
 * the auctions. One test walks the MREC, banner, native, rewarded and interstitial formats. The
 * other three share showInterstitial, which loads and shows an interstitial and returns the
 * started AdActivity, its web view and the recorded callbacks. They use these to check back-button
 * timing, the mute flag and the network facts handed to the page.
 */
package com.opera.ads.mediation.applovin

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import android.webkit.WebView
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.opera.ads.internal.fullscreenad.AdActivity
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdk
import opera.server.OperaAdServer
import org.junit.After
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OperaMediationAdapterTest {
    /**
     * Each test instance starts its own server, and stop shuts it down after the test.
     */
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Polls for up to 15 s, draining the main looper and sleeping 20 ms between checks; on timeout
     * it returns without failing.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The mediation SDK's parameters: the app id, the placement, its custom parameters, no consent signals. */
    private inline fun <reified T> parameters(placement: String?, custom: Bundle = Bundle()): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            when (method.name) {
                "getServerParameters" -> Bundle().apply { putString("app_id", "pub1/ep2/app3") }
                "getCustomParameters" -> custom
                "getThirdPartyAdPlacementId" -> placement
                else -> null
            }
        } as T

    /** A mediation listener that notes each callback with its first argument. */
    private inline fun <reified T> listener(calls: MutableList<Pair<String, Any?>>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += method.name to args?.firstOrNull()
            null
        } as T

    /**
     * The constructor taking the mediation SDK's instance is looked up reflectively, so the test
     * reaches the adapter only through its class name.
     */
    private fun newAdapter(activity: Activity) = Class.forName("com.opera.ads.mediation.applovin.OperaMediationAdapter")
        .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(activity)) as MaxAdapter

    /** Plays the host for the SDK's full-screen activity that the adapter started; its web view. */
    private fun shownWebView(activity: Activity): Pair<ActivityController<AdActivity>, WebView> {
        // Takes the next started activity from the application shadow, so it must run after the
        // adapter's show request. Building and setting up AdActivity here is what a real launch
        // would do.
        val controller = Robolectric.buildActivity(AdActivity::class.java, shadowOf(activity.application).nextStartedActivity).setup()
        start.Start.finishWebViewLoads(controller.get())
        // The double bang fails the test with a null-pointer error if no WebView is in the window.
        return controller to webViewIn(controller.get().window.decorView)!!
    }

    /**
     * Depth-first search that returns the first WebView, visiting children in index order; it
     * returns null when the tree has none.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Job 11: the mediation SDK creates the adapter by class name, initialises it, loads an MREC, a banner and a
     * native ad, then loads and shows a rewarded ad and an interstitial, each told through the mediation listeners.
     */
    @Test
    fun adapterInitialisesLoadsAndShowsEachFormat() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = newAdapter(activity)
        var status: MaxAdapter.InitializationStatus? = null
        // The callback may report INITIALIZING first, so the wait runs until a status other than
        // that arrives.
        adapter.initialize(parameters<MaxAdapterInitializationParameters>(null), activity) { s, _ -> status = s }
        runUntil { status != null && status != MaxAdapter.InitializationStatus.INITIALIZING }
        assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, status)

        val calls = mutableListOf<Pair<String, Any?>>()
        (adapter as MaxAdViewAdapter).loadAdViewAd(parameters<MaxAdapterResponseParameters>("mrec-1"), MaxAdFormat.MREC,
            activity, listener<MaxAdViewAdapterListener>(calls))
        runUntil { calls.isNotEmpty() }
        assertEquals("onAdViewAdLoaded", calls[0].first)
        // The first argument of onAdViewAdLoaded is the ad's view itself.
        assertTrue(calls[0].second is View)

        (adapter as MaxNativeAdAdapter).loadNativeAd(parameters<MaxAdapterResponseParameters>("native-1"), activity,
            listener<MaxNativeAdAdapterListener>(calls))
        runUntil { calls.size > 1 }
        assertEquals("onNativeAdLoaded", calls[1].first)
        val native = calls[1].second as MaxNativeAd
        assertEquals("Install", native.callToAction)
        // starRating is nullable, and the delta of 0.0 demands exactly 4.5.
        assertEquals(4.5, native.starRating!!, 0.0)

        // Each ad view gets its own adapter, as the mediation SDK gives it.
        (newAdapter(activity) as MaxAdViewAdapter).loadAdViewAd(parameters<MaxAdapterResponseParameters>("banner-2"), MaxAdFormat.BANNER,
            activity, listener<MaxAdViewAdapterListener>(calls))
        runUntil { calls.size > 2 }
        assertEquals("onAdViewAdLoaded", calls[2].first)

        // Clearing the list lets the rewarded sequence be compared from its first callback.
        calls.clear()
        val rewarded = listener<MaxRewardedAdapterListener>(calls)
        (adapter as MaxRewardedAdapter).loadRewardedAd(parameters("rewarded-1"), activity, rewarded)
        runUntil { calls.isNotEmpty() }
        // The listener given to show is the same one given to load, so every callback lands in the
        // one list.
        adapter.showRewardedAd(parameters("rewarded-1"), activity, rewarded)
        runUntil { shadowOf(activity.application).peekNextStartedActivity() != null }
        val (shown, page) = shownWebView(activity)
        runUntil { calls.size > 1 }
        // The page's mraid URLs are fed straight to the web view client. The hidden callback is
        // checked only after the activity has been torn down.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "mraid://rewardGranted")
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "mraid://close")
        shown.pause().stop().destroy()
        assertEquals(listOf("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded", "onRewardedAdHidden"), calls.map { it.first })
        // The third callback is onUserRewarded, whose argument is the reward with amount 10.
        assertEquals(10, (calls[2].second as MaxReward).amount)

        calls.clear()
        val interstitial = listener<MaxInterstitialAdapterListener>(calls)
        (adapter as MaxInterstitialAdapter).loadInterstitialAd(parameters("inter-1"), activity, interstitial)
        runUntil { calls.isNotEmpty() }
        adapter.showInterstitialAd(parameters("inter-1"), activity, interstitial)
        runUntil { shadowOf(activity.application).peekNextStartedActivity() != null }
        val (shownInter, inter) = shownWebView(activity)
        runUntil { calls.size > 1 }
        shadowOf(inter).webViewClient.shouldOverrideUrlLoading(inter, "mraid://close")
        shownInter.pause().stop().destroy()
        assertEquals(listOf("onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden"), calls.map { it.first })
        // Releases the adapter that served every format in this test.
        adapter.onDestroy()
    }

    /** The adapter's interstitial, loaded and shown with the given custom parameters: its activity, page and callbacks. */
    private fun showInterstitial(custom: Bundle = Bundle()): Triple<ActivityController<AdActivity>, WebView, List<Pair<String, Any?>>> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = newAdapter(activity)
        adapter.initialize(parameters<MaxAdapterInitializationParameters>(null), activity) { _, _ -> }
        val calls = mutableListOf<Pair<String, Any?>>()
        val interstitial = listener<MaxInterstitialAdapterListener>(calls)
        (adapter as MaxInterstitialAdapter).loadInterstitialAd(parameters("inter-1", custom), activity, interstitial)
        runUntil { calls.isNotEmpty() }
        adapter.showInterstitialAd(parameters("inter-1", custom), activity, interstitial)
        runUntil { shadowOf(activity.application).peekNextStartedActivity() != null }
        val (shown, page) = shownWebView(activity)
        // Returns once at least two callbacks, loaded and displayed, are recorded.
        runUntil { calls.size > 1 }
        return Triple(shown, page, calls)
    }

    /** The arguments that the ad's page was handed once loaded (the template's payload). */
    private fun pageArgs(page: WebView): JSONObject {
        // Calling onPageFinished by hand makes the client evaluate its setup script. The last
        // evaluated script holds the arguments as a JSON string literal passed to JSON.parse.
        shadowOf(page).webViewClient.onPageFinished(page, page.url)
        // JSONTokener reads the quoted literal after "JSON.parse(" as a string, unescaping it, and
        // that string is then parsed into the object.
        return JSONObject(JSONTokener(shadowOf(page).lastEvaluatedJavascript.substringAfter("JSON.parse(")).nextValue() as String)
    }

    /** Back leaves an interstitial open until its timeout (5 s) has passed, then closes it. */
    @Test
    fun backClosesTheInterstitialOnceItsTimeoutHasPassed() {
        val (shown, _, calls) = showInterstitial()
        // Right after the show, back is ignored and the activity stays open.
        shown.get().onBackPressed()
        assertFalse(shown.get().isFinishing)
        // Advancing the main looper 5 s of fake time passes the timeout, so the second back
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        shown.get().onBackPressed()
        assertTrue(shown.get().isFinishing)
        shown.pause().stop().destroy()
        // The hidden callback is the last one, once the finished activity is destroyed.
        assertEquals("onInterstitialAdHidden", calls.last().first)
    }

    /** The mediation SDK's is_muted reaches the ad's page. */
    @Test
    fun theAdaptersMuteFlagReachesTheAdsPage() {
        val (_, page, _) = showInterstitial(Bundle().apply { putBoolean("is_muted", true) })
        // The bundle's boolean true reaches the page as the string "yes".
        assertEquals("yes", pageArgs(page).getString("muted"))
    }

    /** On a Wi-Fi network without a VPN, the ad's page is told so. */
    @Test
    fun theAdsPageIsToldWhetherAVpnCarriesTheNetwork() {
        // The active network is given Wi-Fi capabilities with no VPN transport before the
        // interstitial is shown, so the page's arguments are built from them.
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        val args = pageArgs(showInterstitial().second)
        assertEquals(2, args.getInt("connectionType"))
        // No TRANSPORT_VPN was added to the capabilities, so the page reads vpn as false.
        assertFalse(args.getBoolean("vpn"))
    }
}
