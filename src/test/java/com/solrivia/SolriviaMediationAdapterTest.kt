/*
 * Drives the AppLovin mediation adapter, created by reflection from its class name, through
 * banner, rewarded and native loads inside a Robolectric activity, against the servers that
 * SolriviaServers starts. Every listener is a dynamic proxy that appends each invoked method name
 * to calls. The whole run therefore becomes one ordered log, checked at the end, and the proxy
 * also keeps the last MaxNativeAd it is handed. Each step waits with pumpUntil because callbacks
 * arrive asynchronously, so each format is loaded only after the previous one has reported.
 */
package com.solrivia

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdk
import com.solrivia.standin.SolriviaServers
import java.lang.reflect.Proxy
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SolriviaMediationAdapterTest {
    /**
     * Synchronized so that appends and the test's reads do not interleave. It holds the
     * initialization status name followed by every listener method name, in call order.
     */
    private val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var nativeAd: MaxNativeAd? = null

    private fun <T> proxy(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        if (type == MaxAdapterResponseParameters::class.java) {
            // Response parameters answer with neutral values instead: 0 for long getters, false
            // for boolean ones and null otherwise. Returning null from a proxy method with a
            // primitive return type would throw on unboxing.
            return@newProxyInstance when (method.returnType) { Long::class.javaPrimitiveType -> 0L; Boolean::class.javaPrimitiveType -> false; else -> null }
        }
        (args?.firstOrNull() as? MaxNativeAd)?.let { nativeAd = it }
        calls += method.name
        null
    })

    @Test
    fun adapterCreatedByClassNameLoadsAndShowsEachFormat() {
        SolriviaServers.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The adapter is looked up by name and built through its AppLovinSdk constructor, so the
        // test holds no compile-time reference to the adapter class.
        val adapter = Class.forName("com.solrivia.ads.adapter.applovin.SolriviaMediationAdapter")
            .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(activity)) as MaxAdapter
        adapter.initialize(null, activity) { status, _ -> calls += status.name }
        val parameters = proxy(MaxAdapterResponseParameters::class.java)

        (adapter as MaxAdViewAdapter).loadAdViewAd(parameters, MaxAdFormat.BANNER, activity, proxy(MaxAdViewAdapterListener::class.java))
        assertTrue(calls.toString(), pumpUntil { "onAdViewAdLoaded" in calls && "onAdViewAdDisplayed" in calls })

        (adapter as MaxRewardedAdapter).loadRewardedAd(parameters, activity, proxy(MaxRewardedAdapterListener::class.java))
        assertTrue(pumpUntil { "onRewardedAdLoaded" in calls })
        // Loaded is reported before the creative is ready: show again until it is on screen.
        assertTrue(pumpUntil {
            // While no dialog exists, the right-hand side calls showRewardedAd again and yields
            // false, so pumpUntil keeps polling; once a dialog appears, the show calls stop.
            ShadowDialog.getLatestDialog() != null || false.also { adapter.showRewardedAd(parameters, activity, proxy(MaxRewardedAdapterListener::class.java)) }
        })
        ShadowDialog.getLatestDialog().cancel()
        assertTrue(pumpUntil { "onUserRewarded" in calls })

        (adapter as MaxNativeAdAdapter).loadNativeAd(parameters, activity, proxy(MaxNativeAdAdapterListener::class.java))
        assertTrue(pumpUntil { "onNativeAdLoaded" in calls })
        assertEquals("Solrivia test ad", nativeAd?.title)
        // The banner's loaded and displayed callbacks may come in either order.
        assertEquals(setOf("onAdViewAdDisplayed", "onAdViewAdLoaded"), calls.subList(1, 3).toSet())
        assertEquals(listOf("INITIALIZED_SUCCESS", "onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdClicked",
            "onRewardedAdHidden", "onUserRewarded", "onNativeAdLoaded"), calls.filterIndexed { i, _ -> i !in 1..2 })
        // Proves the adapter fetched credentials from the rotator endpoint at some point during
        // the run.
        assertTrue(requestsTo("GET /rotator.example/sdk/v4/credentials").isNotEmpty())
    }
}
