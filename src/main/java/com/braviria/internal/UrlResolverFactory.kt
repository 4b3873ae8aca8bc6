/*
 * A Koin factory that builds a UrlResolver from the scope's config resolver and device info. It
 * ignores the parameters holder.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UrlResolverFactory :
    (Scope, ParametersHolder) -> UrlResolver {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): UrlResolver {
        return UrlResolver(
            configResolver = scope.get(),
            deviceInfo = scope.get(),
        )
    }
}
