package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context

internal object ContextFactory5 : (FactoryScope.KoinScope, FactoryParams.KoinParameters) -> IdProvider? {
    /**
     * Creates a new [IdProvider] instance from the resolved [Context].
     * Returns null if creation fails.
     *
     * @param factoryScope Koin factory scope to resolve dependencies.
     * @param params Parameters passed from Koin definition (unused here).
     * @return Created [IdProvider] or null if failed.
     */
    override fun invoke(factoryScope: FactoryScope.KoinScope, params: FactoryParams.KoinParameters): IdProvider? {
        // Any Throwable, including errors, is logged and turned into null, so this factory never
        // throws.
        return try {
            // The Context is resolved from the Koin scope on each call.
            val context = factoryScope.get<Context>(Context::class, null, null)
            IdProvider(context)
        } catch (e: Throwable) {
            Logger.Tag.CORE.report(e, AsidProviderErrorMessage)
            return null
        }
    }
}
