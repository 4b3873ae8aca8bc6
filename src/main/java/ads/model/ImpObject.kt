/*
 * Builds a serializable impression record for an ad request that carries at least one of the
 * banner, video or native formats, plus placement, reward and ad type fields. The class and its
 * nested types use fixed serial names, and placementId is encoded under the key tagid.
 */
package ads.model

import ads.OperaAds
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.data.ImpObject")
data class ImpObject(
    val id: String,
    // One of the following is required
    val banner: Banner? = null,
    val video: Video? = null,
    val native: Native? = null,
    // Optional
    val displaymanager: String = "Acme",
    val displaymanagerver: String = VERSION,
    val instl: Int,
    @SerialName("tagid")
    val placementId: String,
    val rwdd: Int,
    val ext: ImpExt?
) {

    init {
        // Construction throws IllegalArgumentException when banner, video and native are all null,
        // so every instance names at least one format.
        require(banner != null || video != null || native != null)
    }

    @Serializable
    @SerialName("com.opera.ads.internal.data.ImpObject.Banner")
    data class Banner(
        val format: List<BannerFormat>,
        val api: List<Int>
    ) {
        init {
            // An empty format list fails here, so Banner(emptyList(), emptyList()) throws.
            require(format.isNotEmpty())
            api.isEmpty()
        }
    }

    @Serializable
    @SerialName("com.opera.ads.internal.data.ImpObject.BannerFormat")
    data class BannerFormat(
        val w: Int,
        val h: Int
    )

    @Serializable
    @SerialName("com.opera.ads.internal.data.ImpObject.Video")
    data class Video(
        val mimes: List<String>,
        val protocols: List<Int>,
        val placement: Int,
        val w: Int,
        val h: Int,
        val skip: Int,
        val pos: Int?,
        val api: List<Int>,
        val companiontype: List<Int>?
    )

    @Serializable
    @SerialName("com.opera.ads.internal.data.ImpObject.Native")
    data class Native(
        val request: String,
        val ver: String = "1.2"
    )

    /**
     * Custom ext object carrying the ad type.
     */
    @Serializable
    @SerialName("com.opera.ads.internal.data.ImpObject.ImpExt")
    data class ImpExt(
        val adtype: Int
    )

    companion object {
        /**
         * This value is read once when the companion object loads, and it becomes the default for
         * displaymanagerver.
         */
        internal val VERSION = OperaAds.sdkVersion()
    }
}
