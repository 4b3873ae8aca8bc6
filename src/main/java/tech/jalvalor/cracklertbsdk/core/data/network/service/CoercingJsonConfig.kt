/*
 * A function object that configures a kotlinx JsonBuilder by passing true to its h, i and f
 * members.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.service

import kotlinx.serialization.json.JsonBuilder

internal object CoercingJsonConfig : (JsonBuilder) -> Unit {
    public override fun invoke(builder: JsonBuilder) {
        true.also {
            builder.h(it)
            builder.i(it)
            builder.f(it)
        }
    }
}
