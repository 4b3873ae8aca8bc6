/*
 * Koin definition that builds a Client around the HttpClient resolved from the same scope,
 * ignoring the passed parameters.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClientFactory : Function2<Scope, ParametersHolder, Client> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Client {
        return Client(scope.get<HttpClient>())
    }
}
