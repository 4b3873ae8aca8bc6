/*
 * Creates a ConsentStore from the Context resolved in the Koin scope. Any Throwable, including a
 * failed lookup, is reported and turned into null instead of being thrown.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context
import koinparameter.KoinParameters
import koinscope.KoinScope

internal object ContextFactory7 : (KoinScope, KoinParameters) -> ConsentStore? {

    override fun invoke(scope: KoinScope, params: KoinParameters): ConsentStore? = try {
        ConsentStore(scope.get(Context::class, null, null))
    } catch (error: Throwable) {
        Logger.Tag.CORE.report(error, ConsentStoreCreateErrorMessage)
        null
    }
}
