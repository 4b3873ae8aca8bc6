package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextFactory : (Scope, ParametersHolder) -> AdCacheManager {
    /**
     * Koin factory. Only the event source needs a qualifier; the rest resolve by type, and the
     * parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AdCacheManager =
        AdCacheManager(
            context = scope.get(),
            eventSource = scope.get(LazyQualifiers.lazyQualifier),
            configResolver = scope.get(),
            eventTracker = scope.get(),
            fileDownloader = scope.get(),
            prefsProvider = scope.get(),
            sendingQueue = scope.get()
        )
}
