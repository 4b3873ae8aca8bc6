/*
 * Usable as a JsonBuilder block; invoking it passes true to two builder options.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.json.JsonBuilder

object JsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.h(true)
        builder.i(true)
    }
}
