/*
 * JSON "stop" event that puts enabled as isPaused and count times 0.001 as currentPosition.
 */
package com.braviria.internal

internal class PlaybackStopEvent(event: NativeBoolIntEvent) : JsonEvent("stop") {
    init {
        payload.put("isPaused", event.enabled)
        payload.put("currentPosition", event.count * 0.001)
    }
}
