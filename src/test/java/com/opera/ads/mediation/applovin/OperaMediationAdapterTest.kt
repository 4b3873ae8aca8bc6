package com.opera.ads.mediation.applovin

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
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

    /** Job 11: the mediation SDK creates the adapter by class name, initialises it, loads an MREC and a native ad. */
    @Test
    fun adapterInitialisesAndLoadsMrecAndNative() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = Class.forName("com.opera.ads.mediation.applovin.OperaMediationAdapter")
            .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(activity)) as MaxAdapter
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
        adapter.onDestroy()
    }
}
