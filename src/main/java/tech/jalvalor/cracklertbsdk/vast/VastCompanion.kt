package tech.jalvalor.cracklertbsdk.vast

/** A VAST <Companion>, shown as the end card. */
data class VastCompanion(
    val id: String,
    val width: String,
    val height: String,
    var creativeType: String,
    var staticResource: String?,
    var iframeResource: String?,
    var CompanionClickTrackings: MutableList<String>?,
    var htmlResource: String?,
    var clickThrough: String?,
    var trackingEvents: MutableMap<String, MutableList<String>>?
)
