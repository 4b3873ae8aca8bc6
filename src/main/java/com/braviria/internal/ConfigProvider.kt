/*
 * Koin definition that ignores its scope and parameters and returns the BraviriaConfig it was
 * built with, so every resolution gets that same instance.
 */
package com.braviria.internal

import com.braviria.BraviriaConfig
import org.koin.core.parameter.ParametersHolder as KoinParameters
import org.koin.core.scope.Scope as KoinScope

internal class ConfigProvider(private val config: BraviriaConfig) : (KoinScope, KoinParameters) -> BraviriaConfig {
    override fun invoke(scope: KoinScope, params: KoinParameters): BraviriaConfig = config
}
