package com.braviria.internal

internal class SingleFactory : Function2<FactoryScope.KoinScope, FactoryParams.KoinParameters, Any> {
    /**
     * Builds a new SingleComponent on each call; scope and parameters are ignored.
     */
    override fun invoke(scope: FactoryScope.KoinScope, params: FactoryParams.KoinParameters): Any = SingleComponent()

    companion object {
        val instance: Function2<FactoryScope.KoinScope, FactoryParams.KoinParameters, Any> =
            SingleFactory()
    }
}
