/*
 * JSON event named "openExternal" whose payload carries the event's URL, URI-encoded.
 */
package com.braviria.internal

import android.net.Uri

internal class OpenExternalMessage(event: AdFlagEvent) :
    JsonEvent("openExternal") {

    init {
        payload.put("url", Uri.encode(event.url))
    }
}
