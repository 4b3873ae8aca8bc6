/*
 * Decodes a native ad JSON payload into the fields a renderer needs. Assets, link and event
 * trackers may sit at the top level or inside a nested "native" object. The actual* properties use
 * the top-level value and fall back to the nested one. Each derived property is computed on first
 * access and then cached.
 */
package com.solrivia.mobile.nativeads

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NativeAdm(
    @SerialName("native") val `native`: NativeAdm? = null,
    val assets: List<Asset>? = null,
    val link: Link? = null,
    @SerialName("eventtrackers") val eventTrackers: List<EventTrackers>? = null,
) {

    /**
     * A top-level empty list is not null, so it still wins and the nested assets are ignored.
     */
    val actualAssets by lazy { assets ?: `native`?.assets }

    /**
     * Stops at the first asset with a title, so a null text there gives null even if a later asset
     * has text.
     */
    val title by lazy {
        actualAssets
            ?.firstOrNull { it.title != null }
            ?.title
            ?.text
    }

    /**
     * As in the other lookups, the first asset with data type 2 decides, even when its value is
     * null.
     */
    val description by lazy {
        actualAssets
            ?.firstOrNull { it.data?.type == Data.DATA_TYPE_DESCRIPTION }
            ?.data
            ?.value
    }

    val callToAction by lazy {
        actualAssets
            ?.firstOrNull { it.data?.type == Data.DATA_TYPE_CALL_TO_ACTION }
            ?.data
            ?.value
    }

    val sponsoredBy by lazy {
        actualAssets
            ?.firstOrNull { it.data?.type == Data.DATA_TYPE_SPONSORED_BY }
            ?.data
            ?.value
    }

    /**
     * Only image.type is compared here, so icon type 1 never matches data type 1.
     */
    val iconUrl by lazy {
        actualAssets
            ?.firstOrNull { it.image?.type == Data.IMAGE_TYPE_ICON }
            ?.image
            ?.url
    }

    val imageUrl by lazy {
        actualAssets
            ?.firstOrNull { it.image?.type == Data.IMAGE_TYPE_MAIN_IMAGE }
            ?.image
            ?.url
    }

    val actualLink by lazy { link ?: `native`?.link }

    val actualEventTrackers by lazy { eventTrackers ?: `native`?.eventTrackers }

    @Serializable
    data class Asset(
        val title: Title? = null,
        val data: Data? = null,
        @SerialName("img") val image: Image? = null,
    )

    @Serializable
    data class Title(
        val text: String? = null
    )

    @Serializable
    data class Data(
        val value: String? = null,
        val type: Int? = null,
    ) {
        companion object {
            const val DATA_TYPE_SPONSORED_BY = 1
            const val DATA_TYPE_DESCRIPTION = 2
            const val DATA_TYPE_RATING = 3
            const val DATA_TYPE_CALL_TO_ACTION = 12

            const val IMAGE_TYPE_ICON = 1
            const val IMAGE_TYPE_MAIN_IMAGE = 3
        }
    }

    @Serializable
    data class Image(
        val url: String? = null,
        val type: Int? = null,
    )

    @Serializable
    data class Link(
        val url: String? = null,
        @SerialName("clicktrackers") val clickTrackers: List<String>? = null,
    )

    @Serializable
    data class EventTrackers(
        val url: String? = null,
    )
}
