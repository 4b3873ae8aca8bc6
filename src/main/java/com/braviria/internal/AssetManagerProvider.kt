/*
 * Koin definition that ignores its parameters and returns the assets of the Context resolved from
 * the given scope.
 */
package com.braviria.internal

import android.content.Context
import android.content.res.AssetManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AssetManagerProvider : Function2<Scope, ParametersHolder, AssetManager> {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): AssetManager =
        scope.get<Context>().assets
}
