/*
 * Builds one MediationSdkConfig per provider instance and caches it for later calls to get. The
 * first call reads the advertising ID on the IO dispatcher, but only when Play Services reports
 * success, then reads the WebView user agent on the main thread. It then loads or creates a
 * persistent user ID. A failed lookup leaves its field null instead of throwing.
 */
package com.solrivia.credentials

import android.content.Context
import android.webkit.WebView
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

class MediationSdkConfigProvider(
    private val context: Context,
    private val sdkPlugin: SdkPlugin
) : SdkConfigProvider {
    /**
     * Only getUserId uses these preferences; the stored "user_id" outlives this instance.
     */
    private val sharedPreferences = context.applicationContext.getSharedPreferences("targeting", 0)

    private var userId: String? = null
    private var sdkConfig: MediationSdkConfig? = null

    private suspend fun getAdId(): String? {
        return withContext(Dispatchers.IO) {
            if (!isGooglePlayServicesAvailable()) null
            else runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context).id }.getOrNull()
        }
    }

    private suspend fun getUserAgent(): String? {
        // A WebView is built here, so this runs on the main thread.
        return withContext(Dispatchers.Main) {
            runCatching { WebView(context).settings.userAgentString }.getOrNull()
        }
    }

    private fun getUserId(): String {
        // Returns the cached ID first. Otherwise it reuses the stored ID, or makes a new UUID that
        // apply saves in the background.
        userId?.also { return it }

        val id = sharedPreferences.getString("user_id", null)
            ?: UUID.randomUUID().toString()
                .also {
                    sharedPreferences.edit()
                        .putString("user_id", it)
                        .apply()
                }

        userId = id
        return id
    }

    private fun isGooglePlayServicesAvailable(): Boolean {
         // Any exception from the availability check counts as unavailable.
         return runCatching {
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }.getOrDefault(false)
    }

    override suspend fun get(): MediationSdkConfig {
        sdkConfig?.also { return it }

        // These run one after another: the user agent lookup waits for the ad ID lookup to finish.
        val adId = getAdId()
        val userAgent = getUserAgent()

        return MediationSdkConfig(
            platform = "android",
            plugin = sdkPlugin.pluginName,
            version = "0.2.3",
            bundle = context.packageName,
            adId = adId,
            userAgent = userAgent,
            userId = getUserId()
        ).also { sdkConfig = it }
    }
}
