/*
 * Models a bid request as kotlinx serializable data classes, with nested types for user, source,
 * regulation and extension data. Construction checks the request before it can be encoded, and
 * `SourceExt` fills its defaults from the SDK version and `JsonConfig` mediation info at the
 * moment each instance is built.
 */
package ads.model

import ads.OperaAds
import ads.config.AuctionType
import ads.config.JsonConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BidRequestObject(
    val id: String,
    val imp: List<ImpObject>,
    val app: AppObject,
    val device: DeviceObject,
    val user: User,
    val source: Source,
    val regs: Regs,
    val ext: BidRequestExt?
) {
    companion object {
        /**
         * Computed once, when the companion is first initialized, and used as the default
         * `omidpv`.
         */
        private val sdkName = "example-android-${OperaAds.sdkVersion()}"
    }

    init {
        require(id.length > 0)
        // An empty `imp` list is accepted only for a bid-token request; otherwise `require` throws
        // `IllegalArgumentException`.
        require(imp.isNotEmpty() || source.ext.bidTokenMediationId != null)
    }

    @Serializable
    data class User(
        @SerialName("id") val userId: String,
        val consent: String?
    )

    @Serializable
    data class Source(
        val ext: SourceExt
    )

    @Serializable
    data class SourceExt(
        @SerialName("omidpn") val omidpn: String = "Example",
        @SerialName("omidpv") val omidpv: String = sdkName,
        @SerialName("mediationid") val mediationId: String? = JsonConfig.mediationInfo()?.mediation?.mediationId,
        @SerialName("mediationsdkv") val mediationSdkVersion: String? = JsonConfig.mediationInfo()?.mediationSdkVersion,
        @SerialName("mediationasdkv") val mediationAdapterSdkVersion: String? = JsonConfig.mediationInfo()?.mediationAdapterVersion,
        @SerialName("bidtokenmedid") val bidTokenMediationId: String? = null,
        @SerialName("bidtype") val auctionType: Int?
    ) {
        init {
            // A bid-token request runs `SERVER_BIDDING.validate()` during construction, so any
            // failure there stops the object being created.
            if (bidTokenMediationId != null) {
                AuctionType.SERVER_BIDDING.validate()
            }
        }
    }

    @Serializable
    data class Regs(
        val coppa: Int?,
        val gdpr: Int?,
        @SerialName("us_privacy") val usPrivacy: String?
    )

    @Serializable
    data class BidRequestExt(
        @SerialName("excludedcreatives") val blockedAdCreativeIds: List<String>?
    )
}
