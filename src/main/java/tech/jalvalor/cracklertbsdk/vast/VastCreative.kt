package tech.jalvalor.cracklertbsdk.vast

/** A VAST <Icon> of a linear creative (the privacy icon). */
data class VastCreative(
    val program: String,
    val width: String,
    val height: String,
    val xPosition: String,
    val yPosition: String,
    var staticResource: String?,
    var creativeType: String,
    var iconClickTrackings: MutableList<String>?,
    var iconClickThrough: String?
) {
    /** The icon's <IconViewTracking> urls, fired when the icon is first shown. */
    val startTrackers: MutableList<String> = arrayListOf()
}
