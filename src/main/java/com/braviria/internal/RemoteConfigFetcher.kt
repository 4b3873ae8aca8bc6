package com.braviria.internal

import com.braviria.internal.logger.Logger

import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.retry
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

/**
 * Fetches remote config from the API, caches it, and emits updates into the shared [ConfigManager].
 */
internal class RemoteConfigFetcher(private val manager: ConfigManager) {

    private val remoteConfigErrorMessage: () -> String = { "Couldn't request remote config" }

    suspend fun fetch() {
        try {
            // Load cached config first
            val cachedConfig = withContext(MainThreads.backgroundContext.value) {
                RemoteConfigLoader(manager.storage).load()
            }
            // The cached config is emitted before the network call, so collectors get a value even
            // when the fetch is slow or fails.
            if (cachedConfig != null) {
                manager.config.remoteConfig = cachedConfig
                manager.mutableEvents.emit(manager.config)
            }

            // Fetch fresh config from API
            val request = AdMessage(PendingRequest().also(ActionParamsBuilder(ConfigRequestParams, "config")))
            val response = manager.restClient.sendRequest(request, ::configureRequest)
            val environment =
                AppConfigResponse(response.parseJson()).config
            // Assigned before caching, so memory holds the fresh config even if saving throws.
            manager.config.remoteConfig = environment

            // Cache the fetched config
            withContext(MainThreads.backgroundContext.value) {
                SaveRemoteConfigTask(environment, manager.storage).run()
            }

            manager.mutableEvents.emit(manager.config)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.Tag.CORE.report(e, remoteConfigErrorMessage)
            // If nothing has been emitted yet, emit the current config so collectors get a value.
            if (manager.mutableEvents.replayCache.isEmpty()) {
                manager.mutableEvents.emit(manager.config)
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
