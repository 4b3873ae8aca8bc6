package com.solrivia.mobile.eventService.sendEventService

import com.solrivia.credentials.WebServiceResult
import com.solrivia.mobile.eventService.request.SendEventRequest
import com.solrivia.mobile.eventService.response.SendEventResponse

/**
 * Posts an app event to the events server.
 */
internal interface SendEventService {
    suspend fun sendEvent(request: SendEventRequest): WebServiceResult<SendEventResponse>
}
