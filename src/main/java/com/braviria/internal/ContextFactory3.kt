/*
 * Koin-style factory that builds an OaidProvider from the scope's Context. Any Throwable thrown
 * during the lookup or construction is logged under the CORE tag and becomes a null result.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context

internal object ContextFactory3 : (FactoryScope.KoinScope, FactoryParams.KoinParameters)->OaidProvider? {
    override fun invoke(p1: FactoryScope.KoinScope, p2: FactoryParams.KoinParameters): OaidProvider? {
        return try {
            OaidProvider(
                p1.get(
                    Context::class,
                    null,
                    null
                ) as Context
            )
        } catch (t: Throwable) {
            Logger.Tag.CORE.logError(t, OaidProviderFailureMessage)
            null
        }
    }
}
