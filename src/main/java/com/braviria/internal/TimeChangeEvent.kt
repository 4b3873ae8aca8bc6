/*
 * Reports playback time in seconds, so 2500 ms becomes 2.5 under currentTime.
 */
package com.braviria.internal

class TimeChangeEvent(event: PlaybackTimeEvent) : AnalyticsEvent("timeChange") {

    init {
        val seconds = (event.currentTimeMs * 0.001).toFloat()
        data.put("currentTime", seconds)
    }
}
