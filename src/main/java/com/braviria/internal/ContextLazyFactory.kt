/*
 * Koin factory that turns a Context resolved from the scope into a Lazy value.
 */
package com.braviria.internal

import android.content.Context

internal object ContextLazyFactory : (FactoryScope.KoinScope, FactoryParams.KoinParameters) -> Lazy<Context> {

    override fun invoke(scope: FactoryScope.KoinScope, params: FactoryParams.KoinParameters): Lazy<Context> {
        val context = scope.get<Context>(KoinFactoryHelper.resolve(scope, "\$this\$factory", params, "it", Context::class), null, null)
        // The Context is fetched right away by the line above; only ContextInitializer's result is
        // deferred until first access.
        return lazy(ContextInitializer(context))
    }
}
