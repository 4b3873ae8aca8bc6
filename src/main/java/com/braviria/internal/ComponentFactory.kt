/*
 * Koin definition that resolves the AdCacheManager from the scope and wraps it in a new
 * RepositoryCoroutineScope; the parameters are ignored.
 */
package com.braviria.internal

internal object ComponentFactory : (
    FactoryScope.KoinScope,
    FactoryParams.KoinParameters
) -> Any? {
    override fun invoke(
        `$this$single`: FactoryScope.KoinScope,
        it: FactoryParams.KoinParameters
    ): Any? {
        val adCacheManager = `$this$single`.get<AdCacheManager>()
        return RepositoryCoroutineScope(
            repository = adCacheManager
        )
    }
}
