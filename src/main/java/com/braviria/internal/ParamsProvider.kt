/*
 * Koin definition that ignores scope and parameters and always returns the BraviriaParams it was
 * built with.
 */
package com.braviria.internal

import com.braviria.BraviriaParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ParamsProvider(private val params: BraviriaParams) :
    (Scope, ParametersHolder) -> BraviriaParams {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BraviriaParams = params
}
