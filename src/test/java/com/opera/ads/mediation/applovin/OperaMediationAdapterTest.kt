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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class OperaMediationAdapterTest {
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The mediation SDK's parameters: the app id, the placement, no consent signals. */
    private inline fun <reified T> parameters(placement: String?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            when (method.name) {
                "getServerParameters" -> Bundle().apply { putString("app_id", "pub1/ep2/app3") }
                "getCustomParameters" -> Bundle()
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

    private fun newAdapter(activity: Activity) = Class.forName("com.opera.ads.mediation.applovin.OperaMediationAdapter")
        .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(activity)) as MaxAdapter

    /** Plays the host for the SDK's full-screen activity that the adapter started; its web view. */
    private fun shownWebView(activity: Activity): Pair<ActivityController<AdActivity>, WebView> {
        val controller = Robolectric.buildActivity(AdActivity::class.java, shadowOf(activity.application).nextStartedActivity).setup()
        start.Start.finishWebViewLoads(controller.get())
        return controller to webViewIn(controller.get().window.decorView)!!
    }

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
        adapter.initialize(parameters<MaxAdapterInitializationParameters>(null), activity) { s, _ -> status = s }
        runUntil { status != null && status != MaxAdapter.InitializationStatus.INITIALIZING }
        assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, status)

        val calls = mutableListOf<Pair<String, Any?>>()
        (adapter as MaxAdViewAdapter).loadAdViewAd(parameters<MaxAdapterResponseParameters>("mrec-1"), MaxAdFormat.MREC,
            activity, listener<MaxAdViewAdapterListener>(calls))
        runUntil { calls.isNotEmpty() }
        assertEquals("onAdViewAdLoaded", calls[0].first)
        assertTrue(calls[0].second is View)

        (adapter as MaxNativeAdAdapter).loadNativeAd(parameters<MaxAdapterResponseParameters>("native-1"), activity,
            listener<MaxNativeAdAdapterListener>(calls))
        runUntil { calls.size > 1 }
        assertEquals("onNativeAdLoaded", calls[1].first)
        val native = calls[1].second as MaxNativeAd
        assertEquals("Install", native.callToAction)
        assertEquals(4.5, native.starRating!!, 0.0)

        // Each ad view gets its own adapter, as the mediation SDK gives it.
        (newAdapter(activity) as MaxAdViewAdapter).loadAdViewAd(parameters<MaxAdapterResponseParameters>("banner-2"), MaxAdFormat.BANNER,
            activity, listener<MaxAdViewAdapterListener>(calls))
        runUntil { calls.size > 2 }
        assertEquals("onAdViewAdLoaded", calls[2].first)

        calls.clear()
        val rewarded = listener<MaxRewardedAdapterListener>(calls)
        (adapter as MaxRewardedAdapter).loadRewardedAd(parameters("rewarded-1"), activity, rewarded)
        runUntil { calls.isNotEmpty() }
        adapter.showRewardedAd(parameters("rewarded-1"), activity, rewarded)
        runUntil { shadowOf(activity.application).peekNextStartedActivity() != null }
        val (shown, page) = shownWebView(activity)
        runUntil { calls.size > 1 }
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "mraid://rewardGranted")
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "mraid://close")
        shown.pause().stop().destroy()
        assertEquals(listOf("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded", "onRewardedAdHidden"), calls.map { it.first })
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
        adapter.onDestroy()
    }
}
