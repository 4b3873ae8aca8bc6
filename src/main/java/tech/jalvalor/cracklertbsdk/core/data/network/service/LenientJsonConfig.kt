/*
 * A function object that configures a kotlinx JsonBuilder by passing true to h and i only.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.service

import kotlinx.serialization.json.JsonBuilder

internal object LenientJsonConfig : (JsonBuilder) -> Unit {
    public override fun invoke(builder: JsonBuilder) {
        true.also {
            builder.h(it)
            builder.i(it)
        }
    }
}
