/*
 * Koin definition that returns the existing SdkState.instance rather than constructing a new
 * object.
 */
package com.braviria.internal

internal object KbDefinition : (
    FactoryScope.KoinScope,
    FactoryParams.KoinParameters
) -> Any? {
    override fun invoke(
        `$this$single`: FactoryScope.KoinScope,
        it: FactoryParams.KoinParameters
    ): Any? {
        return SdkState.instance
    }
}
