package tech.jalvalor.cracklertbsdk.vast

/** A VAST <Linear>: its duration text, media files, skip offset in seconds and tracking urls by event. */
data class LinearCreative(
    var duration: String,
    var mediaFiles: List<MediaFile>,
    var offset: Int,
    var trackingEvents: MutableMap<String, MutableList<String>>
)
