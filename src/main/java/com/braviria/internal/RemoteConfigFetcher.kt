package com.braviria.internal

import com.braviria.internal.logger.Logger

import coroutines.CoroutineHelper

import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.retry
import io.ktor.client.request.HttpRequestBuilder

/**
 * Fetches remote config from the API, caches it, and emits updates into the shared [ConfigManager].
 */
internal class RemoteConfigFetcher(private val manager: ConfigManager) {

    private val remoteConfigErrorMessage: () -> String = { "Couldn't request remote config" }

    suspend fun fetch() {
        try {
            // Load cached config first
            val cachedConfig = CoroutineHelper.runOn(
                CoroutineDispatchers.background.value,
                ConfigStoreLoader(manager.store)
            )
            // The cached config is emitted before the network call, so collectors get a value even
            // when the fetch is slow or fails.
            if (cachedConfig != null) {
                manager.config.remoteConfig = cachedConfig
                manager.updates.emit(manager.config)
            }

            // Fetch fresh config from API
            val request = ConfigMessages.create("config")
            val response = manager.restClient.execute(request, ::configureRequest)
            val environment =
                (ResponseParser.parse(response) as RemoteConfigResponse).remoteConfig
            // Assigned before caching, so memory holds the fresh config even if saving throws.
            manager.config.remoteConfig = environment

            // Cache the fetched config
            CoroutineHelper.runOn(
                CoroutineDispatchers.background.value,
                ConfigStoreSaver(environment, manager.store)
            )

            manager.updates.emit(manager.config)
        } catch (e: Exception) {
            Logger.Tag.CORE.report(e, remoteConfigErrorMessage)
            // If nothing has been emitted yet, emit the current config so collectors get a value.
            if (manager.updates.replayCache.isEmpty()) {
                manager.updates.emit(manager.config)
            }
        }
    }

    private fun configureRequest(config: HttpRequestBuilder) {
        // Non-2xx responses throw here and reach the catch instead of being parsed.
        config.expectSuccess = true
        config.retry {
            // Up to 3 retries on top of the first attempt.
            maxRetries = 3
        }
    }
}
