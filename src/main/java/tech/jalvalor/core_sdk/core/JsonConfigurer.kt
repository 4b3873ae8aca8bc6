/*
 * Configures a JsonBuilder by calling its g and h with true.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.json.JsonBuilder

object JsonConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.g(true)
        builder.h(true)
    }
}
