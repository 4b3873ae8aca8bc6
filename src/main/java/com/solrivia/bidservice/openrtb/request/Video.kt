/*
 * Video is a kotlinx-serializable model of an OpenRTB video request object, with @SerialName
 * mapping camelCase properties to the wire field names. Every property is nullable, and the
 * defaults describe interstitial linear video.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A bare Video() asks for linear interstitial video at the fullscreen position, delivered by
 * download, with both VAST protocol codes.
 */
@Serializable
data class Video (
    val mimes: List<String>? = MIMES_VIDEO_SUPPORTED,
    @SerialName("minduration") val minDuration: Int? = null,
    @SerialName("maxduration") val maxDuration: Int? = null,
    @SerialName("playbackend") val playBackend: Int? = PLAY_BACKEND_VIDEO_INTERSTITIAL,
    val protocols: List<Int>? = listOf(PROTOCOL_VAST_20, PROTOCOL_VAST_20_WRAPPER),
    @SerialName("w") val width: Int? = null,
    @SerialName("h") val height: Int? = null,
    @SerialName("startdelay") val startDelay: Int? = null,
    val linearity: Int? = LINEARITY_VIDEO_LINEAR,
    @SerialName("minbitrate") val minBitrate: Int? = null,
    @SerialName("maxbitrate") val maxBitrate: Int? = null,
    val placement: Int? = PLACEMENT_INTERSTITIAL,
    @SerialName("playbackmethod") val playbackMethod: List<Int>? = null,
    val delivery: List<Int>? = listOf(DELIVERY_VIDEO_DOWNLOAD),
    val api: List<Int>? = null,
    val pos: Int? = POSITION_FULLSCREEN
) {
    /**
     * These codes are used only as the constructor defaults above.
     */
    companion object {
        const val DELIVERY_VIDEO_DOWNLOAD = 3
        const val LINEARITY_VIDEO_LINEAR = 1
        const val PROTOCOL_VAST_20 = 2
        const val PROTOCOL_VAST_20_WRAPPER = 5
        const val PLAY_BACKEND_VIDEO_INTERSTITIAL = 2
        const val PLACEMENT_INTERSTITIAL = 5
        const val POSITION_FULLSCREEN = 7

        /**
         * A caller passing null or another list replaces this default list entirely.
         */
        val MIMES_VIDEO_SUPPORTED = listOf("video/mp4", "video/3gpp", "video/webm", "video/mkv")
    }
}
