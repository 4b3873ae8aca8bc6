package tech.jalvalor.cracklertbsdk.vast4

/** A ClickTracking element: its id and the URL to ping on a click. */
data class ClickTrackingEntry(val id: String?, val url: String?)
