package com.braviria.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * Runs in the SDK's scope right after initialize: follows the app's foreground state, applies each
 * remote config as it arrives, then loads the remote config and starts the ad cache.
 */
internal class InitTask(private val sdk: BraviriaSdk) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch { SessionEventsCollector(sdk)() }
        val configManager = sdk.remoteConfig.value
        scope.launch { configManager.events.filterIsInstance<ConfigResolver>().collect(ConfigChangeCollector(sdk)) }
        RemoteConfigFetcher(configManager).fetch()
        // The ad cache, once the config is in: prefetch when stale, then sweep what earlier runs left.
        // Ad loads wait for both (CachedAdLoader).
        val ads = sdk.getKoin().get<RepositoryCoroutineScope>()
        ads.launch {
            prefetchRepository(ads)
            ads.repository.syncAds()
        }
    }
}
