package com.elneren.adapters.custom.braviria

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import braviria.standin.BraviriaApiServer
import braviria.standin.CreativePage
import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.communicator.AppLovinCommunicatorPublisher
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.braviria.Braviria
import com.braviria.ads.BraviriaAds
import com.braviria.ads.BraviriaAds.idleUntil
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 6: the mediation SDK creates the adapter by class name, initialises it with the app key, loads and shows
 * an interstitial and a banner through it.
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaMediationAdapterTest {

    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name) ?: if (method.returnType == java.lang.Long.TYPE) 0L else null
        } as T

    @Test
    fun adapterInitialisesLoadsShowsAndForwardsRevenue() {
        val context = RuntimeEnvironment.getApplication()
        // The device knows who installed the app (the SDK sends it with each message).
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        val api = BraviriaApiServer.start()
        try {
            Braviria.getInstance().config.apiHost = api.baseUrl
            val adapter = Class.forName("com.elneren.adapters.custom.braviria.BraviriaMediationAdapter")
                .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(context)) as MaxAdapter
            var status: MaxAdapter.InitializationStatus? = null
            adapter.initialize(proxy<MaxAdapterInitializationParameters> {
                if (it == "getServerParameters") Bundle().apply { putString("app_id", "v01p01wordsearch96") } else null
            }, null) { s, _ -> status = s }
            assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, status)

            val calls = mutableListOf<String>()
            val listener = proxy<MaxInterstitialAdapterListener> { calls += it; null }
            val params = proxy<MaxAdapterResponseParameters> {
                when (it) { "getThirdPartyAdPlacementId" -> "inter-1"; "getAdUnitId" -> "max-unit-1"; else -> null }
            }
            (adapter as MaxInterstitialAdapter).loadInterstitialAd(params, null, listener)
            idleUntil { calls.isNotEmpty() }
            assertEquals(listOf("onInterstitialAdLoaded"), calls)
            BraviriaAds.showAndPlay { adapter.showInterstitialAd(params, it, listener) }
            idleUntil { "onInterstitialAdHidden" in calls }
            assertEquals(listOf("onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdClicked", "onInterstitialAdHidden"), calls)
            // The mediation SDK then publishes the impression's revenue; the adapter sends it as the SDK's "applovin_view" event.
            val revenue = Bundle().apply {
                putDouble("revenue", 0.25); putString("network_name", "braviria"); putString("ad_format", "INTER")
            }
            AppLovinCommunicator.getInstance(context).messagingService
                .publish(AppLovinCommunicatorMessage(revenue, "max_revenue_events", AppLovinCommunicatorPublisher { "max" }))

            // A banner: the adapter hands the loaded view to the host, which shows it; its destroy hides it.
            calls.clear()
            var view: android.view.View? = null
            val bannerListener = proxy<MaxAdViewAdapterListener> { calls += it; null }
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            (adapter as MaxAdViewAdapter).loadAdViewAd(params, MaxAdFormat.BANNER, host, object : MaxAdViewAdapterListener by bannerListener {
                override fun onAdViewAdLoaded(v: android.view.View) { view = v; calls += "onAdViewAdLoaded" }
            })
            idleUntil { calls.isNotEmpty() }
            assertEquals(listOf("onAdViewAdLoaded"), calls)
            host.setContentView(view)
            CreativePage.play(BraviriaAds.webViewIn(view!!)!!)
            idleUntil { "onAdViewAdClicked" in calls }
            adapter.onDestroy()
            idleUntil { "onAdViewAdHidden" in calls }
            assertEquals(listOf("onAdViewAdLoaded", "onAdViewAdDisplayed", "onAdViewAdClicked", "onAdViewAdHidden"), calls)

            // The revenue published at the start has gone out through the SDK's event queue.
            idleUntil(20_000) { api.events.any { it.optString("name") == "applovin_view" } }
            assertTrue("${api.requests}", api.events.any { it.optString("name") == "applovin_view" })
            val event = api.events.first { it.optString("name") == "applovin_view" }
            val forwarded = event.getJSONObject("params")
            assertEquals("braviria", forwarded.getString("networkName"))
            assertEquals(0.25, forwarded.getDouble("revenueSum"), 0.0)
        } finally {
            api.stop()
        }
    }
}
