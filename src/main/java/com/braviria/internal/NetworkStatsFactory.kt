/*
 * Koin definition that builds NetworkStats from a Lazy<AdManager> resolved under
 * Qualifiers.lazyDependency.
 */
package com.braviria.internal

import I4.KoinParameters
import L4.KoinScope

internal object NetworkStatsFactory : (KoinScope, KoinParameters) -> NetworkStats {
  override fun invoke(scope: KoinScope, params: KoinParameters): NetworkStats {
    val lazy = scope.get<Lazy<AdManager>>(Qualifiers.lazyDependency)
    return NetworkStats(lazy)
  }
}
