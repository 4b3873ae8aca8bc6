package com.braviria.internal

/**
 * The services KoinModuleInit keeps together as one single (ServiceBundleFactory builds it).
 */
internal class ConfigStorage(
    val refreshHandler: AdService,
    val paramsFetcher: ParamsCollector,
    val adConfigUrlProvider: UrlResolver,
    val paramsRetrievalService: HttpRequestSender,
    val imageResourceFetcher: HttpClientWrapper,
)

/** The event tracker, as ConfigStorage holds it. */
internal class HttpClientWrapper(val eventTracker: EventTracker)

/** An ad service; KoinModuleInit registers its default as a single. */
internal interface AdService {
    class Default : AdService
}

/** Koin definition of the default ad service; the parameters are ignored. */
internal object AdServiceDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> AdService.Default {
    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder) = AdService.Default()
}
