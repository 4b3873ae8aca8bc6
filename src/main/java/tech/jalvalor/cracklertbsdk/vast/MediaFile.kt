package tech.jalvalor.cracklertbsdk.vast

/** A VAST <MediaFile>: its attributes and the url it holds. */
data class MediaFile(
    val id: String,
    val mimeType: String,
    val delivery: String,
    val bitrate: Int,
    val width: Int,
    val height: Int,
    val url: String
) {
    /** Tie-break between media files of one type: the lighter (lower bitrate) file first. */
    val sortKey: Int get() = bitrate
}
