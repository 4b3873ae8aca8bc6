package com.solrivia.mobile.legacy.rendering.networking.tracking

import com.solrivia.mobile.legacy.rendering.networking.BaseNetworkTask
import com.solrivia.mobile.legacy.rendering.networking.ResponseHandler

/**
 * The rendering engine's tracking requests.
 */
object ServerConnection {
    const val SOLRIVIA_EVENT_URL = "https://events.example/sdk/track"

    /** Posts the JSON event body to the tracking server. */
    fun fireSolriviaEvent(json: String, handler: ResponseHandler?) {
        BaseNetworkTask(handler).execute(SOLRIVIA_EVENT_URL, "POST", json, "application/json")
    }

    fun fireAndForget(url: String) {
        BaseNetworkTask(null).execute(url)
    }
}
