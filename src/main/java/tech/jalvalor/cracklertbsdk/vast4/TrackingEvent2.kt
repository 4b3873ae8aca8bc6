package tech.jalvalor.cracklertbsdk.vast4

/** A VAST 4 Tracking element: its event, its offset (progress events) and the URL to ping. */
data class TrackingEvent2(val event: TrackingEventType, val offset: String?, val url: String?)
