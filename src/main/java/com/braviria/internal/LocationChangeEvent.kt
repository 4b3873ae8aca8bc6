/*
 * Builds a locationChangeAttempt JSON event whose url field holds the native event's URL,
 * percent-encoded with Uri.encode.
 */
package com.braviria.internal

import android.net.Uri

internal class LocationChangeEvent(event: NativeUrlEvent) : JsonEvent("locationChangeAttempt") {
    init {
        payload.put("url", Uri.encode(event.url.toString()))
    }
}
