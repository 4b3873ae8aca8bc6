package tech.jalvalor.cracklertbsdk.vast

/** Mime types the full-screen player can show, most preferred first: media files and companion or icon images are ranked by their place here. */
object VastConstants {
    val videoMimeTypes = listOf("video/mp4", "video/webm", "video/3gpp")
    val imageMimeTypes = listOf("image/png", "image/jpeg", "image/jpg", "image/gif")
    /** The MREC player's order: the media types its pages play, then the companion resource types. */
    val mediaTypePriority = videoMimeTypes + listOf("application/x-mpegURL", "application/dash+xml")
    val resourceTypePriority = imageMimeTypes
    val staticResourceTypes = imageMimeTypes
}
