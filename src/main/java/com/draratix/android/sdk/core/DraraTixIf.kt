/*
 * Initialization comes in two forms that both end in an InitResult: a suspending call that returns
 * it, and a call that hands it to a listener. The other members read state, look up placements or
 * pass settings in.
 */
package com.draratix.android.sdk.core

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.placement.Placement

/** The SDK as the app sees it. */
interface DraraTixIf {
    fun enableTestMode()
    fun getInitializationState(): DraraTixState
    /**
     * The return type is non-null, so a lookup always yields a Placement.
     */
    fun getPlacement(placementName: String): Placement
    fun getPlacements(): Set<Placement>
    suspend fun initialize(context: Context, distributorId: String): InitResult
    fun initialize(context: Context, distributorId: String, listener: DraraTixInitializationListener)
    fun sessionToken(): String?
    fun setAgeRestrictedUser(isAgeRestrictedUser: Boolean)
    fun setAudioAdListener(audioAdListener: DraraTixAudioAdListener?)
    fun setConsentStatus(consentStatus: ConsentStatus)
    fun setMediationProvider(mediationProvider: String?, mediationProviderVersion: String?, mediationSdkVersion: String?)
    fun setUnityVersion(unityVersion: String?)
    fun setUserExtras(key: String, value: String?)

    /**
     * Being a fun interface, it lets a Kotlin lambda stand in for this listener.
     */
    fun interface DraraTixInitializationListener {
        fun onInitialized(result: InitResult)
    }

    interface DraraTixAudioAdListener {
        fun onAdAudioStart()
        fun onAdAudioEnd()
    }
}
