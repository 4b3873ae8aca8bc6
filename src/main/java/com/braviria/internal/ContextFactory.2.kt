package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextFactory : (Scope, ParametersHolder) -> AdCacheManager {
    /**
     * Koin factory. Only the preferences need a qualifier; the rest resolve by type, and the
     * parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AdCacheManager =
        AdCacheManager(
            context = scope.get(),
            prefsProvider = scope.get(PrefsKeys.APT_PREFS_NAME),
            config = scope.get(),
            eventTracker = scope.get(),
            fileLoader = scope.get(),
            restClient = scope.get(),
            sendingQueue = scope.get()
        )
}
