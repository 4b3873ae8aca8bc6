/*
 * Calls the repository's prefetchIfStale, logging any Exception under ADS and swallowing it so the
 * caller carries on.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

internal suspend fun prefetchRepository(owner: RepositoryCoroutineScope) {
    try {
        owner.repository.prefetchIfStale()
    } catch (e: Exception) {
        Logger.Tag.ADS.log(e, PrefetchErrorMessage)
    }
}
