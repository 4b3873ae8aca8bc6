/*
 * A Koin definition that builds a ConfigStorage from services already registered in the scope. The
 * definition parameters are ignored.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each get fails if its type has no definition in the scope. Each call wraps the scoped
 * EventTracker in a new HttpClientWrapper.
 */
internal object ServiceBundleFactory : (Scope, ParametersHolder) -> ConfigStorage {
    override fun invoke(
        `$this$single`: Scope,
        it: ParametersHolder,
    ): ConfigStorage =
        ConfigStorage(
            refreshHandler = `$this$single`.get<AdService>(),
            paramsFetcher = `$this$single`.get<ParamsCollector>(),
            adConfigUrlProvider = `$this$single`.get<UrlResolver>(),
            paramsRetrievalService = `$this$single`.get<HttpRequestSender>(),
            imageResourceFetcher =
                HttpClientWrapper(
                    `$this$single`.get<EventTracker>(),
                ),
        )
}
