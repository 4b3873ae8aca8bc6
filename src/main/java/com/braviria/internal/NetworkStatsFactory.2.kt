/*
 * Koin factory that builds a NetworkStatsRepository from a dependency resolved in the given scope.
 */
package com.braviria.internal

internal object NetworkStatsFactory : (KoinScope, KoinParameters) -> NetworkStatsRepository {
    override fun invoke(scope: KoinScope, parameters: KoinParameters): NetworkStatsRepository {
        return NetworkStatsRepository(
            scope.get()
        )
    }
}
