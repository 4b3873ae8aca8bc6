package com.braviria.internal

import com.braviria.BraviriaConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SdDefinition : (Scope, ParametersHolder) -> ConfigResolver {

    /**
     * Params are unused; needs BraviriaConfig registered in the scope, otherwise get throws.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ConfigResolver {
        val config: BraviriaConfig = scope.get(BraviriaConfig::class)
        return ConfigResolver(config)
    }
}
