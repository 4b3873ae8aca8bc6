/*
 * Acts as a factory that resolves a Context from the scope and builds a ConsentProvider from it.
 * Any failure is logged and turned into null.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context

internal object ContextFactory6
    : (FactoryScope.KoinScope, FactoryParams.KoinParameters) -> ConsentProvider? {
    override fun invoke(scope: FactoryScope.KoinScope, params: FactoryParams.KoinParameters) =
        runCatching {
            // If the scope returns a non-Context, the cast throws, and runCatching turns that into
            // null.
            val context = scope.e(Context::class, null, null) as Context
            ConsentProvider(context)
        }
            .onFailure { t ->
                Logger.Tag.CORE.debug(t, OdidProviderErrorMessage)
            }
            .getOrNull()
}
