package com.braviria.internal

import com.braviria.BraviriaConfig
import koinparameters.KoinParameters
import koinscope.KoinScope

internal class ConfigProvider(private val config: BraviriaConfig) : (KoinScope, KoinParameters) -> BraviriaConfig {
    /**
     * Ignores scope and parameters; every lookup returns the same config instance.
     */
    override fun invoke(scope: KoinScope, params: KoinParameters): BraviriaConfig = config
}
