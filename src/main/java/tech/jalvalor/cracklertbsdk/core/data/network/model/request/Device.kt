/*
 * Carries device facts for a serialized network request, with location nested as Geo; only
 * connectionType and deviceExtensions can be reassigned after construction, and deviceExtensions
 * starts as null.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
@Serializable
data class Device(
    val geo: Geo,
    val deviceType: Int,
    val make: String,
    val model: String,
    val osv: String,
    val hwv: String,
    val height: Int,
    val width: Int,
    val ppi: Int,
    val pxratio: Float,
    val language: String,
    val carrier: String,
    val mccmnc: String,
    var connectionType: Int,
    val ifa: String,
    val dpidsha1: String,
    val dpidmd5: String,
    var deviceExtensions: DeviceExtensions? = null,
)
