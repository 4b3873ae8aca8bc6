/*
 * Analytics event named "start" that records whether playback was paused and the position
 * multiplied by 0.001, so 1500 becomes 1.5.
 */
package com.braviria.internal

internal class VideoStartEvent(event: PlaybackStartData) : AnalyticsEvent(name = "start") {

    init {
        payload.put("wasPaused", event.wasPaused)
        payload.put("currentPosition", event.currentPosition * 0.001)
    }
}
