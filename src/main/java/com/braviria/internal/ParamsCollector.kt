/*
 * Gathers app, device, consent, session and identifier data into one ordered map and turns it into
 * ad request messages. buildParams fills a linked map from the injected providers. It then appends
 * session and last-impression values, timestamps loaded on a background context, and the
 * advertising identifiers. buildConfig passes that map and a chosen advertising id to ConfigBlock,
 * which works on a PendingRequest seeded from the incoming message. Both functions suspend because
 * the timestamp loaders switch context, so they must be called from a coroutine.
 */
package com.braviria.internal

import android.app.ActivityManager
import androidx.core.content.ContextCompat
import com.braviria.BraviriaParams
import com.braviria.internal.logger.Logger
import javax.inject.Provider
import kotlinx.coroutines.withContext

internal class ParamsCollector(
    val appKey: String,
    val config: ConfigResolver,
    val params: BraviriaParams,
        val appInfo: ActivityFlagChecker,
    val deviceInfo: DeviceInfoProvider,
    val userInfo: UserIdResolver,
    val consentManager: GdprConsentChecker,
    val sessionProvider: Provider<SessionData>,
    val lasKnownImpression: Provider<SessionHolder?>,
    val networkStatsProvider: PrefsProviderHolder
) {

    /**
     * Returns a map whose keys keep insertion order. The fixed entries come first, then session,
     * impression, timestamp and identifier keys. Keys whose source is absent are left out rather
     * than set to null.
     */
    suspend fun buildParams(): Map<String, Any?> {
        // Loaded before the map is built and only used at the end, where a null or empty value
        // skips the key.
        val countryGms = deviceInfo.googleStore.loadId()

        // Entries are evaluated eagerly in this order. appInstallTimestamp is divided from
        // milliseconds into seconds unless it is the -1 sentinel, so 5_000_123 becomes 5_000. The
        // TCF string falls back to the legacy consent key and then to an empty string.
        return linkedMapOf<String, Any?>(
            "sdkVersion" to "0.2.0",
            "sdkVersionCode" to 11,
            "appBundle" to appInfo.packageName,
            "appInstallerName" to appInfo.installerName,
            "idAppInstance" to appInfo.installInstanceId,
            "appInstallTimestamp" to appInfo.prefsProvider.value.getLong("appInstallTimestamp", -1L).let { if (it != -1L) it / 1000 else it },
            "appVersion" to appInfo.versionName,
            "appBuild" to appInfo.packageInfo,
            "appLang" to appInfo.language,
            "deviceFreeAppRam" to Runtime.getRuntime().let {
                // Heap headroom left to the app: for max 512 MB, total 256 MB and free 64 MB, used
                // is 192 MB, giving 320 MB.
                it.maxMemory() - (it.totalMemory() - it.freeMemory())
            },
            "deviceModel" to deviceInfo.deviceDescriptionProvider.value,
            "deviceManufacturer" to deviceInfo.manufacturerProvider.value,
            "deviceCodename" to deviceInfo.deviceNameProvider.value,
            "deviceScreenHeight" to deviceInfo.screenHeightProvider.value,
            "deviceScreenWidth" to deviceInfo.screenWidthProvider.value,
            "deviceHasTouchscreen" to deviceInfo.touchscreenChecker.value,
            "deviceScreenDensity" to deviceInfo.densityProvider.value.toFloat(),
            "deviceSystemVolume" to deviceInfo.getVolumePercent(),
            "osName" to "Android",
            "deviceIsRooted" to deviceInfo.rootDetector.value,
            "deviceUserAgent" to deviceInfo.getUserAgent(),
            "deviceOperatorName" to deviceInfo.operatorNameProvider.value,
            "deviceOperatorPlmn" to deviceInfo.networkOperatorProvider.value,
            "osVersion" to deviceInfo.osVersionProvider.value,
            "osLang" to deviceInfo.languageCodeProvider.value,
            "osTimezone" to deviceInfo.timeZoneOffsetFormatter.value,
            "deviceScreenOrientation" to deviceInfo.context.resources.getOrientation().value,
            "deviceConnectionType" to deviceInfo.getConnectionType(),
            "deviceCellConnectionType" to deviceInfo.getNetworkGeneration(),
            "deviceUiMode" to deviceInfo.getUiModeType(),
            "webviewEnabled" to deviceInfo.isWebViewAvailable(),
            "deviceMaxRam" to deviceInfo.maxRam.value,
            "deviceFreeRam" to (ContextCompat.getSystemService(deviceInfo.context, ActivityManager::class.java)
                ?.run {
                    // getMemoryInfo fills the passed object in place, so availMem is read only
                    // after the call. A missing ActivityManager yields 0.
                    ActivityManager.MemoryInfo().let {
                        getMemoryInfo(it)
                        it.availMem
                    }
                } ?: 0L),
            "envTcfGdprApplies" to consentManager.isGdprApplicable(),
            "envTcfConsentString" to (consentManager.prefsProvider.value
                .getString("IABTCF_TCString", null)
                ?: consentManager.prefsProvider.value
                    .getString("IABConsent_ConsentString", null)
                ?: ""),
            "envGppSectionsApplies" to (consentManager.prefsProvider.value
                .getString("IABGPP_GppSID", null)
                ?: ""),
            "envUsPrivacyConsentString" to (consentManager.prefsProvider.value
                .getString("IABUSPrivacy_String", null)
                ?: ""),
            "envGppConsentString" to (consentManager.prefsProvider.value
                .getString("IABGPP_HDR_GppString", null)
                ?: ""),
        ).apply {

            // The provider is read once, so all six session fields come from the same snapshot.
            val session = sessionProvider.get()
            put("idSession", session.id)
            put("sessionStart", session.start)
            put("sessionAdsShown", session.adsShown)
            put("sessionAdsErrors", session.adsErrors)
            put("sessionAdsMaxPrice", session.adsMaxPrice)
            put("sessionAdsAvgPrice", session.adsAvgPrice)

            // These keys appear only when an impression is known; missing precision or network
            // names are sent as empty strings.
            lasKnownImpression.get()?.let {
                put("lastAdPrice", it.price)
                put("lastAdPrecision", it.precision ?: "")
                put("lastAdNetworkName", it.networkName ?: "")
                put("lastAdCustomSdkNetworkName", it.customSdkNetworkName ?: "")
                put("lastAdTs", it.ts)
            }

            // Each loader runs on the background context and suspends this call until it finishes.
            put("tsLastServer", withContext(MainThreads.backgroundContext.value) {
                LastServerTimestampLoader(networkStatsProvider).load()
            })
            put("tsLastClient", withContext(MainThreads.backgroundContext.value) {
                LastClientTimestampLoader(networkStatsProvider).load()
            })

            // Requires a non-empty value; an empty string is omitted like null.
            if (countryGms.isNullOrEmpty().not()) {
                put("deviceCountryGms", countryGms)
            }

            // Gaid
            val hasGms = deviceInfo.idProviders.hasValue(ProviderType.GAID)
            // deviceHasGms is always written. The GAID and ASID lookups run only when it is true,
            // and a null fetch leaves their keys out.
            put("deviceHasGms", hasGms)
            if (hasGms) {
                deviceInfo.idProviders.fetch(ProviderType.GAID)?.let {
                    put("deviceGaid", it.id)
                    put("appLatStatus", it.limitAdTracking)
                }

                deviceInfo.idProviders.fetch(ProviderType.ASID)?.let {
                    put("deviceAsid", it.id)
                }
            }

            // Oaid
            val hasHms = deviceInfo.idProviders.hasValue(ProviderType.OAID)
            // Same pattern for OAID and ODID, keyed on deviceHasHms.
            put("deviceHasHms", hasHms)
            if (hasHms) {
                deviceInfo.idProviders.fetch(ProviderType.OAID)?.let {
                    put("deviceOaid", it.id)
                    put("appLatStatusHms", it.limitAdTracking)
                }

                deviceInfo.idProviders.fetch(ProviderType.ODID)?.let {
                    put("deviceOdid", it.id)
                }
            }

            // The add-on modules' ids; a module whose source fails is left out of this message.
            deviceInfo.idProviders.named.forEach { (name, provider) ->
                if (provider.isAvailable) runCatching { provider.getOrRequest() }
                    .onFailure { Logger.Tag.CORE.report(it) { "Identifier $name failed" } }.getOrNull()?.let { put(name, it.id) }
            }

            // Afid
            val hasAf = deviceInfo.idProviders.hasValue(ProviderType.AFID)
            // deviceHasAf is written before the early return, so it is present in either case.
            put("deviceHasAf", hasAf)
            // A non-local return from buildParams through the inline apply, handing back the map
            // as filled so far without any AFID keys.
            if (hasAf.not()) return this
            deviceInfo.idProviders.fetch(ProviderType.AFID)?.let {
                put("deviceAfid", it.id)
                put("appLatStatusAf", it.limitAdTracking)
            }
        }
    }

    /**
     * Builds the outgoing message for a request. Every type except CUSTOM_URL gets the collected
     * parameters and an advertising id.
     */
    suspend fun buildConfig(message: AdMessage): AdMessage {
        // a custom URL is sent without the collected parameters
        if (message.type == AdUrlSource.CUSTOM_URL)
            return message
        // Collected before the id is chosen, so a failure inside the identifier loop is logged and
        // never blocks the message.
        val baseParams = buildParams()
        // An explicit mrgsDeviceId from the params takes priority and is wrapped with
        // limitAdTracking false. Otherwise the provider is fetched, which may give null.
        val advertisingIdInfo = deviceInfo.params.mrgsDeviceId
            ?.let { AdvertisingIdInfo(id = it, limitAdTracking = false) }
            ?: deviceInfo.idProviders.fetch(ProviderType.MRGS_DEVICE_ID)

        // The builder starts from the incoming message, ConfigBlock applies the collected values
        // to it, and a new AdMessage is built from the result.
        val builder = PendingRequest(message)
        ConfigBlock(this, baseParams, advertisingIdInfo).invoke(builder)
        return AdMessage(builder)
    }

}
