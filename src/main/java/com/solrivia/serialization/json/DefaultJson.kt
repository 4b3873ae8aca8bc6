package com.solrivia.serialization.json

import kotlinx.serialization.json.Json

/**
 * The SDK's shared Json: unknown keys are skipped and null fields are not written.
 */
val defaultJson: Json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    isLenient = true
}
