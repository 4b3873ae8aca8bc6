package com.braviria.internal

import io.ktor.client.plugins.expectSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * The prefetch: asks the API ("prefetch" action) for the assets that ads share, downloads them
 * into the prefetch directory (later bids copy them from there) and stamps the time of it.
 */
internal class MediationData(private val manager: AdCacheManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val message = AdMessage(PendingRequest().also(ActionParamsBuilder({ it.method = RequestMethod.GET }, "prefetch")))
        val list = JsonSuspendHelper.awaitJson(manager.restClient.sendRequest(message) { expectSuccess = true })
        val directory = manager.getPrefetchDirectory()
        val retries = manager.config.remoteConfig?.prefetchRetries?.value ?: 4
        val timeout = manager.config.remoteConfig?.prefetchTimeoutSettings?.value ?: 120000L
        list.cachedItems.map { asset ->
            scope.async { PrefetchDownloadJob(asset, directory, manager, retries, timeout, "prefetch").run() }
        }.awaitAll()
        manager.prefsProvider.value.edit().putLong("prefetch_timestamp", System.currentTimeMillis()).apply()
    }
}
