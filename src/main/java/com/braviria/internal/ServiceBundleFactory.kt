package com.braviria.internal

/**
 * Each call resolves its dependencies from the given scope; the parameters are ignored.
 */
internal object ServiceBundleFactory : (FactoryScope.KoinScope, FactoryParams.KoinParameters) -> ConfigStorage {
    override fun invoke(
        `$this$single`: FactoryScope.KoinScope,
        it: FactoryParams.KoinParameters,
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
