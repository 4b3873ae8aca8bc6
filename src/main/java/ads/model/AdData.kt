/*
 * Holds a bid response decoded with kotlinx.serialization: AdData holds a list of seat bids, each
 * holding BidData entries whose ext object carries tracker lists and optional measurement,
 * template and rewarded settings. SerialName maps short JSON keys to readable property names.
 * Properties without a default are required, so decoding fails when such a key is missing, while
 * defaulted ones fall back to null, zero or empty text. Only Omid and RewardedExt add behaviour: a
 * validity check with conversion to AdAsset, and URL validation plus an orientation mapping.
 */
package ads.model

import ads.util.UrlUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import cylalix.AdAsset

@Serializable
@SerialName("com.opera.ads.internal.data.AdData")
data class AdData(
    @SerialName("id") val requestId: String,

    @SerialName("bidid") val bidId: String,

    @SerialName("seatbid") val seatBid: List<Bid>,

    @SerialName("cur") val currency: String? = null,

    @SerialName("nbr") val notBidReason: Int? = null // is not used
) {
    @Serializable
    @SerialName("com.opera.ads.internal.data.AdData.Bid")
    data class Bid(
        @SerialName("bid") val bid: List<BidData>,
        @SerialName("seat") val seat: String? = null
    )

    /**
     * width and height are nullable yet default to 0, so an absent key yields 0 while an explicit
     * JSON null yields null; bidExt has no default and must be present.
     */
    @Serializable
    @SerialName("com.opera.ads.internal.data.AdData.BidData")
    data class BidData(
        @SerialName("id") val bidderId: String,

        @SerialName("impid") val impId: String,

        @SerialName("adm") val adMarkup: String,

        @SerialName("exp") val expiration: Int,

        @SerialName("cid") val campaignId: String,

        @SerialName("adid") val adId: String? = null,

        @SerialName("crid") val creativeId: String? = null,

        @SerialName("w") val width: Int? = 0,

        @SerialName("h") val height: Int? = 0,

        @SerialName("adomain") val adDomain: List<String>? = null,

        @SerialName("cat") val categories: List<String>? = null,

        @SerialName("ext") val bidExt: BidExt,

        @SerialName("nurl") val winUrl: String? = null,

        @SerialName("lurl") val lossUrl: String? = null,

        @SerialName("bundle") val bundle: String? = null,

        @SerialName("price") val price: Double? = null
    )

    /**
     * deepLink and fallbackUrl default to empty text rather than null, so callers test them for
     * emptiness; adType is the only required field here.
     */
    @Serializable
    @SerialName("com.opera.ads.internal.data.AdData.BidExt")
    data class BidExt(
        @SerialName("mtype") val adType: Int,

        @SerialName("deeplink") val deepLink: String = "",

        @SerialName("fallback") val fallbackUrl: String = "",

        @SerialName("omid") val omParams: Omid? = null,

        @SerialName("templateconfig") val templateConfig: TemplateConfig? = null,

        @SerialName("adload") val adLoadTrackers: List<String>? = null,
        @SerialName("advisible") val adVisibleTrackers: List<String>? = null,
        @SerialName("adviewable") val adViewableTrackers: List<String>? = null,

        @SerialName("clicktrackers") val clickTrackers: List<String>? = null,

        @SerialName("privacy") val privacyUrl: String? = null,

        @SerialName("adchoice") val adChoiceUrl: String? = null,

        @SerialName("rwdd") val rewarded: RewardedExt? = null,

        @SerialName("refreshinterval") val refreshInterval: Int? = null,
    )

    @Serializable
    @SerialName("com.opera.ads.internal.data.AdData.Omid")
    data class Omid(
        @SerialName("vendorkey") val vendorKey: String,

        @SerialName("verifyparams") val verifyParams: String,

        @SerialName("verifyurl") val verifyUrl: String
    ) {
        // Blank means empty or whitespace only, so a vendorKey of "  " makes the whole object
        // invalid.
        fun isValid() = vendorKey.isNotBlank() && verifyParams.isNotBlank() && verifyUrl.isNotBlank()

        // Gives null instead of an AdAsset when any of the three strings is blank, so callers can
        // skip the entry with a null check.
        fun toVerificationParams() = if (isValid()) AdAsset(vendorKey, verifyParams, verifyUrl) else null
    }

    @Serializable
    @SerialName("com.opera.ads.internal.data.AdData.RewardedExt")
    data class RewardedExt(
        @SerialName("orientation")
        val orientation: Int = 0,

        @SerialName("type")
        val type: String? = null,

        @SerialName("amount")
        val amount: Int? = null,

        @SerialName("rwid") // key by which Server to Server verification is signed
        val ssvSignKey: String? = null,

        @SerialName("track")
        val ssvTrackUrl: String? = null // server to server verification url
    ) {
        init {
            // Runs on every construction, decoding included, and only when a track URL was
            // supplied.
            ssvTrackUrl?.let { UrlUtils.validateUrl(it) }
        }

        /**
         * Maps orientation 0 to index 1 and 1 to index 0; any other value, such as 2 or -1, falls
         * back to 1, the same as 0.
         */
        val orientationIndex: Int get() =
            when (orientation) {
                0 -> 1
                1 -> 0
                else -> 1
            }
    }

    @Serializable
    @SerialName("com.opera.ads.internal.data.AdData.TemplateConfig")
    data class TemplateConfig(
        @SerialName("id") val templateId: String?,
        @SerialName("indexurl") val indexUrl: String,
        @SerialName("settings") val templateSettings: String,
    )
}
