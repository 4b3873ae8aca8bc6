package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The device's extension signals sent with [Device] (keys as in [DeviceExtensionsSerializer]); every
 * element is optional, and the counters BidManager sets (impression depth, click-through rate) are var.
 */
@Keep
@Serializable
data class DeviceExtensions(
    var tM: Int = 0,
    var aM: Int = 0,
    var bL: Int = 0,
    var bS: Boolean = false,
    var dM: Boolean = false,
    var tZ: String = "",
    var vpn: Boolean = false,
    var sdC: Boolean = false,
    var blO: Boolean = false,
    var wir: Boolean = false,
    var mT: Int = 0,
    var lM: Boolean = false,
    var deb: Boolean = false,
    @SerialName("imD") var impressionDepth: Int = 0,
    @SerialName("ctr") var adCTR: Float = 0f,
    var air: String? = null,
    var finA: String? = null,
    var apI: String? = null,
    var apSB: String? = null,
    var bSC: String? = null,
    var dr1: String? = null,
    var dr: String? = null,
    var dRB: String? = null,
    var fAE: String? = null,
    var frRA: String? = null,
    var hN: String? = null,
    var lP: String? = null,
    var `in`: String? = null,
    var rin: String? = null,
    var ms: String? = null,
    var tr: String? = null,
    var nD: String? = null,
    var pVE: String? = null,
    var pAS: String? = null,
    var pAE: String? = null,
    var pNM: String? = null,
    var sIL: String? = null,
    var sOW: String? = null,
    var sUC: String? = null,
    var uA: String? = null,
    var wi: String? = null,
    var zM: String? = null,
    var zRE: String? = null,
    var aR: String? = null,
    var cA: String? = null,
    var dLL: String? = null,
    var dS: String? = null,
    var dCM: String? = null,
    var fS: String? = null,
    var smW: String? = null,
    var sAB: String? = null,
    var sB: String? = null,
    var sBM: String? = null,
    var sGM: String? = null,
    var sOT: String? = null,
    var sLc: String? = null,
    var usR: String? = null,
    var vM: String? = null,
)
