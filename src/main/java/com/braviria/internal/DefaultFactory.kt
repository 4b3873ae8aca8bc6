package com.braviria.internal

internal class DefaultFactory : Function2<FactoryScope.KoinScope, FactoryParams.KoinParameters, Any> {
    /**
     * Builds a new DefaultComponent on each call; scope and parameters are ignored.
     */
    override fun invoke(scope: FactoryScope.KoinScope, params: FactoryParams.KoinParameters): Any = DefaultComponent()

    companion object {
        val instance: Function2<FactoryScope.KoinScope, FactoryParams.KoinParameters, Any> =
            DefaultFactory()
    }
}
