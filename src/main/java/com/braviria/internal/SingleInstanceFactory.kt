package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android

import org.koin.core.definition.Definition

/**
 * Koin definition of the SDK's shared [HttpClient].
 */
val httpClientDefinition: Definition<HttpClient> = {
    HttpClient(Android, HttpClientConfigBlock)
}
