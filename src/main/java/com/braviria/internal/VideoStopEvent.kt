/*
 * Analytics event named "stop" that records the paused flag and the position multiplied by 0.001,
 * so 2500 becomes 2.5.
 */
package com.braviria.internal

internal class VideoStopEvent(event: PlaybackStopData) : AnalyticsEvent(name = "stop") {

    init {
        payload.put("isPaused", event.isPaused)
        payload.put("currentPosition", event.currentPosition * 0.001)
    }
}
