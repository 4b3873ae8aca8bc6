/*
 * Builds AdActivityParams from the Context held in the Koin scope; the params argument is not
 * read. Any Throwable is logged under CORE and the factory returns null.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context

internal object ContextFactory4 : (FactoryScope.KoinScope, FactoryParams.KoinParameters) -> Any? {

    override fun invoke(scope: FactoryScope.KoinScope, params: FactoryParams.KoinParameters): Any? = try {
        AdActivityParams(scope.get<Context>())
    } catch (t: Throwable) {
        Logger.Tag.CORE.log(t, AdActivityParamsErrorMessage)
        null
    }
}
