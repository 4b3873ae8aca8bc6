package com.braviria.internal

internal class ServiceListFactory : Function2<FactoryScope.KoinScope, FactoryParams.KoinParameters, Any> {
    /**
     * The order is fixed. The first three entries are built fresh on each call, and the last is
     * resolved from the scope.
     */
    override fun invoke(scope: FactoryScope.KoinScope, params: FactoryParams.KoinParameters): Any =
        listOf<ServiceEntry>(
            StaticServiceEntry(),
            BasicServiceEntry(),
            LocalServiceEntry(),
            scope.resolve(ScopedServiceEntry::class, null, null)
        )

    companion object {
        val instance: Function2<FactoryScope.KoinScope, FactoryParams.KoinParameters, Any> =
            ServiceListFactory()
    }
}
