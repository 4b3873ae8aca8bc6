/*
 * JSON event named "open" whose payload carries the source event's URL, URI-encoded.
 */
package com.braviria.internal

import android.net.Uri

internal class OpenUrlMessage(event: AdSourceEvent) :
    JsonEvent("open") {

    init {
        payload.put("url", Uri.encode(event.url))
    }
}
