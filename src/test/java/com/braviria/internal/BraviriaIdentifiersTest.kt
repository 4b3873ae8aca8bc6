package com.braviria.internal

import braviria.standin.BraviriaApiServer
import com.braviria.Braviria
import com.braviria.ads.BraviriaAds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sydadex.DeviceAmidProvider

/**
 * Job 10: each message the SDK queues carries the device's identifiers and signals: the consent a consent
 * platform left in the app's preferences (IAB keys), the user's id, the installer, the root check, and the
 * ids from the identifier registry (here the OpenUDID an earlier app left on the device).
 */
@RunWith(RobolectricTestRunner::class)
class BraviriaIdentifiersTest {

    @Test
    fun messagesCarryTheDeviceIdentifiersAndConsent() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setInstallSourceInfo(context.packageName, "com.android.vending", "com.android.vending")
        context.getSharedPreferences(context.packageName + COMMON_PREFS_NAME, 0).edit()
            .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "CPtcf-consent").commit()
        context.getSharedPreferences("open_udid_cache", 0).edit().putString("openUdid", "udid-1").commit()
        val api = BraviriaApiServer.start()
        try {
            Braviria.getInstance().params.userId = "player-7"
            BraviriaAds.initialize(api)
            val request = PendingRequest().apply { ActionParamsBuilder(RequestIdInjector, "event").invoke(this) }
            val sent = runBlocking { KoinHolder.koin.get<ParamsCollector>().buildConfig(AdMessage(request)) }.postParams
            assertEquals(true, sent["envTcfGdprApplies"])
            assertEquals("CPtcf-consent", sent["envTcfConsentString"])
            assertEquals("player-7", sent["userId"])
            assertEquals("com.android.vending", sent["appInstallerName"])
            assertEquals("udid-1", sent["deviceMrgsId"])
            assertTrue(sent["deviceIsRooted"] is Boolean)
            assertTrue(listOf("deviceHasGms", "deviceHasHms", "deviceHasAf").all { sent[it] is Boolean })
            // The add-on module AmModule, loaded by initialize, registered SydaDex's "deviceAmid" source, which the
            // message asked: AppMetrica's runtime is not in this build, so it has no id to give and the key is left out.
            assertTrue(KoinHolder.koin.get<ProviderRegistry>().named["deviceAmid"] is DeviceAmidProvider)
            assertEquals(null, (KoinHolder.koin.get<ProviderRegistry>().named["deviceAmid"] as DeviceAmidProvider).idInfo)
            assertFalse(sent.containsKey("deviceAmid"))
        } finally {
            api.stop()
        }
    }
}
