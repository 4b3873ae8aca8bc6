/*
 * Gathers device, app, network, session, user and time-zone values on demand from the injected
 * data services, the shared credentials, locally stored event-service data and the user ID
 * provider. This class caches nothing of its own, and the two suspend getters must be called from
 * a coroutine.
 */
package com.solrivia.mobile.eventService

import android.content.Context
import com.solrivia.bidservice.AppDataService
import com.solrivia.bidservice.DeviceDataService
import com.solrivia.credentials.Utilities
import com.solrivia.mobile.UserIdProvider
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import com.solrivia.mobile.eventService.response.SendEventResponse
import java.util.TimeZone
import javax.inject.Inject

class EventServiceParamsProvider @Inject constructor(
    private val context: Context,
    private val deviceData: DeviceDataService,
    private val appData: AppDataService
) {

    fun getAppVersion(): String? = appData.getAppData().version

    fun getBundle(): String? = appData.getAppData().bundle

    fun getDisplayManagerVer(): String? = "0.2.3"

    suspend fun getIfa(): String? = deviceData.getDeviceData().adId

    fun getIfv(): String? = null

    /**
     * Null until CredentialsHolder holds a response.
     */
    fun getIpv4(): String? = CredentialsHolder.credentialsResponse?.ipv4

    fun getIpv6(): String? = CredentialsHolder.credentialsResponse?.ipv6

    fun getOs(): String = "android"

    suspend fun getOsv(): String? =  deviceData.getDeviceData().osVersion

    /**
     * Parses the stored JSON on each call; null if nothing is stored.
     */
    fun getSessionId(): String? = Utilities
        .readStringLocalData(context, EVENT_SERVICE_PARAMS)
        ?.let { SendEventResponse.fromJsonString(it) }?.sessionId


    fun getToken(): String? = Utilities
        .readStringLocalData(context, EVENT_SERVICE_PARAMS)
        ?.let { SendEventResponse.fromJsonString(it) }?.token

    fun getUniqueId(): String? = UserIdProvider.getUserId(context)

    /**
     * Raw offset in milliseconds, ignoring daylight saving; UTC+2 gives "7200000".
     */
    fun getUtcOffset(): String? = TimeZone.getDefault().rawOffset.toString()

    companion object {
        private const val EVENT_SERVICE_PARAMS = "eventServiceParams"
    }
}
