/*
 * Builds a ProviderRegistry from whichever identifier sources the Koin scope can resolve, keyed by
 * ProviderType; sources the scope cannot resolve are left out, so the registry may be empty.
 */
package com.braviria.internal

internal object IdentifierMapFactory : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> ProviderRegistry {
    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ProviderRegistry {
        // LinkedHashMap keeps insertion order, so the entries iterate as GAID, OAID, AFID, ASID,
        // ODID, then MRGS_DEVICE_ID for the sources present.
        val map = LinkedHashMap<ProviderType, MessageSource>()
        scope.getOrNull<AdvertisingIdProvider>()
            ?.let { provider -> map[ProviderType.GAID] = provider }
        scope.getOrNull<OaidProvider>()
            ?.let { provider -> map[ProviderType.OAID] = provider }
        scope.getOrNull<ReferrerRepository>()
            ?.let { provider -> map[ProviderType.AFID] = provider }
        scope.getOrNull<IdProvider>()
            ?.let { provider -> map[ProviderType.ASID] = provider }
        scope.getOrNull<ConsentProvider>()
            ?.let { provider -> map[ProviderType.ODID] = provider }
        scope.getOrNull<ConsentStore>()
            ?.let { provider -> map[ProviderType.MRGS_DEVICE_ID] = provider }
        return ProviderRegistry(map)
    }
}
