package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One creative's stats for a past day as the stats upload (syncAdUnits) sends it in
 * BatchPayload's "b" list: the app and unit fields of AdUnitRecord, then the creative's counts,
 * all as strings under short wire names in the order syncAdUnits fills them.
 */
@Serializable
data class AdCreativeRecord(
    @SerialName("a") val packageName: String,
    @SerialName("b") val sdkVersion: String,
    @SerialName("c") val sessionId: String,
    @SerialName("d") val appKey: String,
    @SerialName("e") val ssp: String,
    @SerialName("f") val gaid: String,
    @SerialName("g") val groupName: String,
    @SerialName("h") val unitName: String,
    @SerialName("i") val creativeName: String,
    @SerialName("j") val creativeLimits24h: String,
    @SerialName("k") val creativeLimits1d: String,
    @SerialName("l") val creativeLimits7d: String,
    @SerialName("m") val creativeLimits30d: String,
    @SerialName("n") val eImps: String,
    @SerialName("o") val eClicks: String,
    @SerialName("p") val eCloses: String,
    @SerialName("q") val eVideoCompletion: String,
    @SerialName("r") val impRatio: String,
    @SerialName("s") val clickRatio: String,
    @SerialName("t") val closeRatio: String,
    @SerialName("u") val pAwesome: String,
    @SerialName("v") val pMeh: String,
    @SerialName("w") val pSkip: String,
    @SerialName("x") val cModel: String,
    @SerialName("y") val pModel: String,
)
