/*
 * Maps one bid object from a bid response JSON onto Kotlin properties, with SerialName tying short
 * wire keys such as "impid" or "w" to longer property names. Typed views of the "solrivia" and
 * "nroa" entries in ext are decoded lazily, and clickTarget reads the solrivia view, so its first
 * access forces that decode. For example, a click target "t?b=${AUCTION_BID_ID}" with id "b1"
 * becomes "t?b=b1", and the macro becomes empty when id is null.
 */
package com.solrivia.bidservice.openrtb.response

import com.solrivia.serialization.json.defaultJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Every property defaults to null, so missing keys decode to null rather than failing, and equals,
 * hashCode and copy cover only constructor properties, not the lazy views.
 */
@Serializable
data class Bid(
    val id: String? = null,
    @SerialName("impid") val impId: String? = null,
    val price: Double? = null,
    val adm: String? = null,
    @SerialName("crid") val crId: String? = null,
    @SerialName("w") val width: Int? = null,
    @SerialName("h") val height: Int? = null,
    @SerialName("nurl") val nUrl: String? = null,
    @SerialName("burl") val bUrl: String? = null,
    @SerialName("lurl") val lUrl: String? = null,
    @SerialName("adid") val adId: String? = null,
    @SerialName("adomain") val aDomain: List<String>? = null,
    val bundle: String? = null,
    @SerialName("iurl") val iUrl: String? = null,
    val cid: String? = null,
    val tactic: String? = null,
    val cat: List<String>? = null,
    val attr: List<Int>? = null,
    val api: Int? = null,
    val protocol: Int? = null,
    @SerialName("qagmediarating") val qagmediaRating: Int? = null,
    val language: String? = null,
    @SerialName("dealid") val dealId: String? = null,
    @SerialName("wratio") val wRatio: Int? = null,
    @SerialName("hratio") val hRatio: Int? = null,
    val exp: Int? = null,
    val ext: JsonObject? = null,

) {
    /**
     * Decoded on first access, not when the Bid is parsed, so a malformed "solrivia" object throws
     * here; null when ext or the key is absent.
     */
    val solrivia by lazy { ext?.get("solrivia")?.let { defaultJson.decodeFromJsonElement<Solrivia>(it) } }

    /**
     * Decoded from the "nroa" key just as solrivia is: on first access, null when absent, throwing
     * there if malformed.
     */
    val nroa by lazy { ext?.get("nroa")?.let { defaultJson.decodeFromJsonElement<Nroa>(it) } }

    // Substitutes the bid id into the click target macro
    val clickTarget by lazy { solrivia?.clickTarget?.replace("\${AUCTION_BID_ID}", id ?: "") }

}
