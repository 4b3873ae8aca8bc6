/*
 * Builds a Dagger component from the application context and SDK plugin, injects the credentials
 * and log services into each new instance, and stores the component in a companion field that
 * every instance shares, so the latest construction replaces it. loadCredentials then asks for
 * four ad formats and maps the service's result onto this class's own success or failure types.
 */
package com.solrivia.mobile

import android.content.Context
import com.solrivia.credentials.AdFormat
import com.solrivia.credentials.CredentialsResponse
import com.solrivia.credentials.CredentialsService
import com.solrivia.credentials.LogService
import com.solrivia.credentials.SdkLog
import com.solrivia.credentials.SdkPlugin
import com.solrivia.di.SolriviaMobileComponent
import com.solrivia.di.DaggerSolriviaMobileComponent
import javax.inject.Inject

class Initialization(context: Context, sdkPlugin: SdkPlugin = SdkPlugin.ANDROID) {

    companion object {
        /**
         * Null until the first Initialization is constructed.
         */
        internal var solriviaMobileComponent: SolriviaMobileComponent? = null
    }

    sealed class CredentialsResult
    data class CredentialsSuccess(val credentialsResponse: CredentialsResponse):CredentialsResult()
    data class CredentialsFailure(val error: String):CredentialsResult()

    init {
        /**
         * applicationContext keeps the component from holding on to an Activity or other
         * short-lived context.
         */
        val component = DaggerSolriviaMobileComponent.factory().create(context.applicationContext, sdkPlugin)
        component.inject(this)
        solriviaMobileComponent = component
    }

    /**
     * Filled by inject in the init block above; lateinit declares no initializer, so running init
     * first does not overwrite the injected value.
     */
    @Inject
    lateinit var credentialsService: CredentialsService

    @Inject
    lateinit var logService: LogService

    suspend fun loadCredentials(): CredentialsResult {
        val adFormats = arrayOf(AdFormat.BANNER, AdFormat.INTERSTITIAL, AdFormat.REWARDED, AdFormat.NATIVE)
        return when (val credentialsResult = credentialsService.loadCredentials(adFormats)) {
            is com.solrivia.credentials.CredentialsSuccess -> {
                val credentialsResponse = credentialsResult.credentialsResponse
                // Null when the response has no banner config, and the empty-queue log then
                // carries no session id.
                val sessionId = credentialsResponse.bannerAdFormatConfig?.generateSessionId()
                credentialsResponse.bannerAdFormatConfig?.adNetworksConfigs?.let { adNetworkConfigs ->
                    // Report a banner config that lists no ad networks
                    if (adNetworkConfigs.isEmpty()) {
                        logService.send(SdkLog(error = SdkLog.Error(LogService.ERROR_PROVIDER_EMPTY_QUEUE), providerId = 1,
                            sessionId = sessionId))
                    }
                }
                CredentialsSuccess(credentialsResponse)
            }
            is com.solrivia.credentials.CredentialsFailure -> CredentialsFailure(credentialsResult.error)
        }
    }

}
