package com.braviria.internal

/** Log text for an event handed to EventTracker. */
internal class TrackEventLogMessage(private val event: AnalyticsEvent) : () -> String {
    override fun invoke(): String = "EventTracker, track event: $event"
}
