package tech.jalvalor.cracklertbsdk.core.data.network.service

import kotlinx.serialization.json.JsonBuilder

/**
 * Builder action for the default Json instance.
 */
internal object DefaultJsonConfig
    : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
    }
}
