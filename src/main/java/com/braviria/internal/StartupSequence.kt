/*
 * Loads ads through the cache manager, then runs MediationData inside coroutineScope, which
 * returns only after its children finish.
 */
package com.braviria.internal

import kotlinx.coroutines.coroutineScope

internal class StartupSequence(private val initializer: AdCacheManager) {
    suspend operator fun invoke() {
        initializer.loadAds()
        coroutineScope(MediationData(initializer))
    }
}
