/*
 * Captures an ad unit id and extra data from a mutable Builder, set up through build() or a lambda
 * passed to the secondary constructor. toMap copies the data, so later builder edits don't change
 * the request.
 */
package com.braviria.ads

class AdRequest(builder: Builder) {

    val adUnitId = builder.adUnitId

    val additionalData: Map<String, Any> = builder.additionalData.toMap()

    constructor(builder: Builder.() -> Unit = {}) : this(Builder().also(builder))

    override fun toString(): String {
        return "AdRequest(adUnitId=$adUnitId, additionalData=$additionalData)"
    }

    class Builder {
        var adUnitId: String? = null
        var additionalData: MutableMap<String, Any> = mutableMapOf()

        fun build() = AdRequest(this)
    }

}
