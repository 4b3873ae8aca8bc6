/*
 * Builds the MAX adapter by reflection and calls initialize, loadInterstitialAd and
 * showInterstitialAd the way the mediation SDK would, with one dynamic proxy acting as the
 * initialization parameters, the response parameters and the interstitial listener. The proxy
 * answers the consent and parameter getters with fixed values. It records every void call, which
 * here means the listener callbacks, into calls. The test checks that initialize copied the
 * consent values into CrackleSettings and registered a MAX placement in CrackleAdManager. It then
 * checks that showing an unfilled interstitial reaches the proxy as a display failure.
 */
package tech.jalvalor.mediation.max

import android.app.Activity
import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.MediationType
import tech.jalvalor.core_sdk.core.PlacementKey

/** Job 10: the mediation SDK's calls into CrackleMediationAdapter, created by class name as the mediation SDK does. */
@RunWith(RobolectricTestRunner::class)
class CrackleMediationTest {
    /**
     * Each void method reached on the proxy appends its name and first argument (null when there
     * are none), in call order; only the last entry is asserted.
     */
    private val calls = mutableListOf<Pair<String, Any?>>()

    /** Parameters (the user's consent, muted video, the placement) and listeners in one proxy, as the mediation SDK hands them. */
    private val both = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaxAdapterResponseParameters::class.java,
        MaxAdapterInitializationParameters::class.java, MaxInterstitialAdapterListener::class.java)) { _, method, args ->
        when (method.name) {
            "hasUserConsent" -> false
            "isDoNotSell" -> true
            "getConsentString" -> "CP-test"
            "getServerParameters" -> Bundle().apply { putBoolean("is_muted", false) }
            "getCustomParameters" -> Bundle().apply { putString("fp", "150") }
            "getThirdPartyAdPlacementId" -> "max-unit"
            else -> if (method.returnType == Void.TYPE) null.also { calls.add(method.name to args?.firstOrNull()) } else null
        }
    }

    @Test
    fun initializeCopiesConsentAndTagsAndAnUnreadyInterstitialFailsToShow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // getConstructor throws NoSuchMethodException unless the adapter has a public constructor
        // taking exactly one AppLovinSdk.
        val adapter = Class.forName("tech.jalvalor.mediation.max.CrackleMediationAdapter")
            .getConstructor(AppLovinSdk::class.java).newInstance(AppLovinSdk.getInstance(activity)) as MaxAdapter
        var status: MaxAdapter.InitializationStatus? = null
        // status is only set by the completion lambda and is read on the next line without
        // waiting, so the assertion also proves initialize completes before it returns.
        adapter.initialize(both as MaxAdapterInitializationParameters, activity) { s, _ -> status = s }

        assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, status)
        // These four values are the proxy's answers traced through: hasUserConsent false,
        // isDoNotSell true, getConsentString "CP-test", and the server bundle's "is_muted" false.
        assertEquals(false, CrackleSettings.gdprConsent)
        assertEquals(true, CrackleSettings.doNotTrackStatus)
        assertEquals("CP-test", CrackleSettings.gdprConsentString)
        assertEquals(false, CrackleSettings.isVideoMuted)
        assertEquals("1", CrackleAdManager.lastSspName)
        // The key pairs MediationType.Max with "MAX~~~" followed by the AppLovin SDK version
        // string, stored in the map under "6_ra".
        assertEquals(PlacementKey(MediationType.Max, "MAX~~~" + AppLovinSdk.VERSION), CrackleAdManager.mediationDataMap["6_ra"])

        // No SSP has filled: the show is refused with the mediation SDK's display error, no show attempted.
        (adapter as MaxInterstitialAdapter).loadInterstitialAd(both as MaxAdapterResponseParameters, activity, both as MaxInterstitialAdapterListener)
        adapter.showInterstitialAd(both, activity, both)
        // Pair equality compares both halves, so this checks both the callback name and that its
        // first argument is AD_DISPLAY_FAILED.
        assertEquals("onInterstitialAdDisplayFailed" to MaxAdapterError.AD_DISPLAY_FAILED, calls.last())
    }
}
