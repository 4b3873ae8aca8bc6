package ads.config

import ads.AdFormat
import ads.AdSize2
import java.util.UUID

/** One ad request: where the ad goes, in which format and size, and how it is bought. */
class AdRequestInfo(
    val placementId: String,
    val adFormat: AdFormat,
    val adSize: AdSize2?,
    val auctionType: AuctionType,
) {
    /** Unique per request, so the ad's events can be told apart. */
    val requestId: String = UUID.randomUUID().toString()

    /** The placement, as the ad's events name it. */
    val value: String get() = placementId

    /** Whether the ad's sound starts muted (the adapter's flag when the request is made); null leaves it to the ad. */
    var muted: Boolean? = JsonConfig.muted

    companion object {
        /** A full-screen request, sized as the request's first full-screen size (320x480). */
        fun create(placementId: String, auctionType: AuctionType, adFormat: AdFormat = AdFormat.INTERSTITIAL) =
            AdRequestInfo(placementId, adFormat, AdSize2.PORTRAIT, auctionType)

        /** A banner request of the given size. */
        fun create(placementId: String, adSize: AdSize2, auctionType: AuctionType) =
            AdRequestInfo(placementId, AdFormat.BANNER, adSize, auctionType)

        /** A native request. */
        fun of(placementId: String, auctionType: AuctionType) =
            AdRequestInfo(placementId, AdFormat.NATIVE, null, auctionType)
    }
}
