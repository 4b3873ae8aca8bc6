/*
 * Describes the device for a request as a kotlinx.serialization model whose @SerialName
 * annotations map readable property names to short JSON keys. Geo and DeviceExt are encoded as
 * nested objects under the geo and ext keys. Properties with defaults can be left out by callers,
 * while the rest are required on construction and decoding.
 */
package ads.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Flags such as limitAdTracking, js and connectionType are held as Int. Only js has a non-null
 * default, 1.
 */
@Serializable
@SerialName("com.opera.ads.internal.data.DeviceObject")
data class DeviceObject(
    @SerialName("ua") val ua: String,
    val geo: Geo,
    @SerialName("lmt") val limitAdTracking: Int,
    val ip: String? = null,
    val ipv6: String? = null,
    @SerialName("make") val manufacturer: String,
    val model: String,
    val os: String,
    val osv: String,
    @SerialName("w") val w: Int,
    @SerialName("h") val h: Int,
    @SerialName("ppi") val pixelsPerInch: Int,
    @SerialName("pxratio") val pixelsRatio: Float,
    @SerialName("js") val js: Int =1,
    val language: String? = null,
    val carrier: String? = null,
    val mccmnc: String? = null,
    @SerialName("connectiontype") val connectionType: Int,
    @SerialName("ifa") val gaid: String? = null,
    val ext: DeviceExt,
) {
    /**
     * Every field except country lacks a default, so callers must pass coordinates, locationType
     * and utcOffset explicitly, even when they are null.
     */
    @Serializable
    @SerialName("com.opera.ads.internal.data.DeviceObject.Geo")
    data class Geo(
        @SerialName("lat") val latitude: Float?,
        @SerialName("lon") val longitude: Float?,
        @SerialName("type") val locationType: Int?,
        val country: String? = null,
        @SerialName("utcoffset") val utcOffset: Int?,
    )

    /**
     * No field here is nullable or defaulted, so every value must be supplied.
     */
    @Serializable
    @SerialName("com.opera.ads.internal.data.DeviceObject.DeviceExt")
    data class DeviceExt(
        @SerialName("osvi") val osApiLevel: Int,
        @SerialName("gmsavail") val googleServiceAvailable: Int,
        @SerialName("battlevel") val batteryLevel: Int,
        @SerialName("battstatus") val batteryStatus: Int,
        @SerialName("vollevel") val volumeLevel: Int,
        val mute: Int,
        @SerialName("sdavail") val sdcardAvailable: Int,
        @SerialName("sbt") val systemBootedTime: Long,
        @SerialName("romf") val romFingerprint: String,
    )
}
