package com.braviria.internal

import io.ktor.client.HttpClient

import org.koin.core.definition.Definition

/**
 * Koin definition of the SDK's shared [HttpClient].
 */
val httpClientDefinition: Definition<HttpClient> = {
    HttpClient(q3.a_2.a, HttpClientConfigBlock)
}
