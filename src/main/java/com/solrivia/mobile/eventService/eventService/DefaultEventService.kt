/*
 * Sends a named event with session and device fields to a remote service and turns the outcome
 * into a SendEventResponse. A successful response with a non-empty token is saved as JSON under
 * one local key and returned. A failed call reads the last saved response back from that key
 * instead. If nothing is cached, or the token is missing, an error is logged and an empty
 * SendEventResponse is returned.
 */
package com.solrivia.mobile.eventService.eventService

import android.content.Context
import com.solrivia.credentials.Utilities
import com.solrivia.credentials.WebServiceFailure
import com.solrivia.credentials.WebServiceResult
import com.solrivia.credentials.WebServiceSuccess
import com.solrivia.mobile.eventService.EventServiceParamsProvider
import com.solrivia.mobile.eventService.request.SendEventRequest
import com.solrivia.mobile.eventService.response.SendEventResponse
import com.solrivia.mobile.eventService.sendEventService.SendEventService
import com.solrivia.mobile.legacy.LogUtil
import javax.inject.Inject

internal class DefaultEventService @Inject constructor(
    context: Context,
    private val sendEventService: SendEventService,
    private val paramsProvider: EventServiceParamsProvider
) : EventService {

    /**
     * Only the application context is kept, so a shorter-lived context passed in is not held by
     * this instance.
     */
    private val context = context.applicationContext

    /**
     * Falls back to the last cached response, so a failed call still yields the previous token.
     */
    private fun doOnError(): SendEventResponse {
        val cachedServiceParams = Utilities.readStringLocalData(context, EVENT_SERVICE_PARAMS)
        val cachedResponse = cachedServiceParams?.let { SendEventResponse.fromJsonString(it) }
        return cachedResponse ?: run {
            LogUtil.error("sendEvent error: No params in cache")
            SendEventResponse()
        }
    }

    private fun doOnSuccess(response: SendEventResponse): SendEventResponse {
        // A null or empty token is neither cached nor returned, so the earlier cached response
        // stays in place.
        return if (response.token.isNullOrEmpty()) {
            LogUtil.error("sendEvent error: empty token")
            SendEventResponse()
        } else {
            Utilities.saveStringLocalData(
                context,
                EVENT_SERVICE_PARAMS,
                SendEventResponse.toJsonString(response)
            )
            response
        }
    }

    override suspend fun sendEvent(
        eventName: String,
        params: Map<String, String>?
    ): SendEventResponse {
        // Each field is read from paramsProvider at call time, not cached here.
        val result: WebServiceResult<SendEventResponse> = sendEventService.sendEvent(
            request = SendEventRequest(
                eventName = eventName,
                sessionId = paramsProvider.getSessionId(),
                token = paramsProvider.getToken(),
                uniqueId = paramsProvider.getUniqueId(),
                ifa = paramsProvider.getIfa(),
                ipv4 = paramsProvider.getIpv4(),
                ipv6 = paramsProvider.getIpv6(),
                utcoffset = paramsProvider.getUtcOffset(),
                bundle = paramsProvider.getBundle(),
                os = paramsProvider.getOs(),
                osv = paramsProvider.getOsv(),
                displaymanagerver = paramsProvider.getDisplayManagerVer(),
                ifv = paramsProvider.getIfv(),
                appVersion = paramsProvider.getAppVersion(),
                params = params
            )
        )
        return when (result) {
            is WebServiceSuccess -> doOnSuccess(result.response)
            is WebServiceFailure -> doOnError()
        }
    }

    companion object {
        /**
         * Shared by the save in doOnSuccess and the read in doOnError.
         */
        private const val EVENT_SERVICE_PARAMS = "eventServiceParams"
    }
}
