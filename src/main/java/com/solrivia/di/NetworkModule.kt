/*
 * Supplies one shared Json configuration and one Ktor HttpClient that uses it for content
 * negotiation.
 */
package com.solrivia.di

import dagger.Module
import dagger.Provides
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.serialization.kotlinx.json.json
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Module
internal class NetworkModule {

    @Provides
    @Singleton
    fun providesHttpClient(
        json: Json,

        ): HttpClient {
        return HttpClient {
            install(ContentNegotiation) { json(json) }
            // No timeout values are set here, so any limits must come from per-request settings or
            // the plugin's defaults.
            install(HttpTimeout)
        }
    }

    private fun LoggingConfig.configureHttpLogging() {
        logger = Logger.SIMPLE
        level = LogLevel.ALL
    }

    @Provides
    @Singleton
    fun providesJson(): Json {
        return Json {
            // Lets responses carry fields the model does not declare.
            ignoreUnknownKeys = true
            explicitNulls = false // <--- key not sent if value is null
            isLenient = true
            // When false, a JSON null for a non-null field or an unknown enum value fails decoding
            // instead of falling back to a default.
            coerceInputValues = false
        }
    }
}
