/*
 * Suspending contract to send a named event, with optional params defaulting to null.
 */
package com.solrivia.mobile.eventService.eventService

import com.solrivia.mobile.eventService.response.SendEventResponse

internal interface EventService {
    suspend fun sendEvent(
        eventName: String,
        params: Map<String, String>? = null
    ): SendEventResponse
}
