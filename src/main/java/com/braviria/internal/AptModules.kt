package com.braviria.internal

import io.ktor.client.HttpClient
import org.koin.core.module.Module

/**
 * The shared definitions of AptKeys.module: the SDK's one HTTP client.
 */
internal object AptModules {
    @JvmField
    val definitions: Module.() -> Unit = {
        single<HttpClient>(definition = httpClientDefinition)
    }
}
