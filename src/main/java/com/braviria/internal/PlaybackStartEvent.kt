/*
 * JSON "start" event that puts enabled as wasPaused and count times 0.001 as currentPosition, so a
 * count of 1500 gives 1.5.
 */
package com.braviria.internal

internal class PlaybackStartEvent(event: NativeEvent) : JsonEvent("start") {
    init {
        payload.put("wasPaused", event.enabled)
        payload.put("currentPosition", event.count * 0.001)
    }
}
