package tech.jalvalor.cracklertbsdk.core.domain.native_

import android.net.Uri

/** A native ad's assets and links, as CrackleRtbNative parses them from the bid's native markup. */
class NativeAdData {
    var title: String? = null
    var sponsoredBy: String? = null
    var description: String? = null
    var rating: Double? = null
    var ctaText: String? = null
    var iconUri: Uri? = null
    var mediaUri: Uri? = null
    var clickUrl: String? = null
    var privacyUrl: String = ""
    var clickTrackers: List<String>? = null
    var eventTrackers: Map<Int, Map<Int, List<String>>>? = null

    /** A video asset's VAST tag, where its markup is fetched: the media URI of a video ad. */
    val markupUri: Uri? get() = mediaUri

    override fun toString() =
        "NativeAdData(title=$title, sponsoredBy=$sponsoredBy, description=$description, rating=$rating, " +
            "ctaText=$ctaText, iconUri=$iconUri, mediaUri=$mediaUri, clickUrl=$clickUrl)"
}
