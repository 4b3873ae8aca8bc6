/*
 * Koin factory definition that creates a new RepositoryHolder on each call, with its eventMarker
 * resolved by type from the scope.
 */
package com.braviria.internal

internal object WrapperFactory : (
    FactoryScope.KoinScope,
    FactoryParams.KoinParameters
) -> Any? {
    override fun invoke(
        `$this$factory`: FactoryScope.KoinScope,
        it: FactoryParams.KoinParameters
    ): Any? {
        return RepositoryHolder(
            eventMarker = `$this$factory`.get()
        )
    }
}
