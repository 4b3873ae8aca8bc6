/*
 * Koin definition that builds a ConfigManager, resolving its resolver, storage and prefs
 * dependencies by type from the scope; the parameters are unused.
 */
package com.braviria.internal

internal object JsonServiceFactory : (
    FactoryScope.KoinScope,
    FactoryParams.KoinParameters
) -> Any? {
    override fun invoke(
        `$this$single`: FactoryScope.KoinScope,
        it: FactoryParams.KoinParameters
    ): Any? {
        return ConfigManager(
            configResolver = `$this$single`.get(),
            configStorage = `$this$single`.get(),
            prefs = `$this$single`.get()
        )
    }
}
