/*
 * A JS-sourced ad event that exposes the given server payload error as an AptError.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class SourceErrorEvent(error: ServerPayloadError) :
    AdEvent(EventSource.JS, null) {
    val error: AptError = error
}
