package com.braviria.internal

internal suspend fun prefetchRepository(owner: RepositoryCoroutineScope) {
    // Exceptions are logged instead of propagating to the caller's coroutine.
    try {
        owner.repository.prefetchIfStale()
    } catch (e: Exception) {
        ErrorReporter.ADS.log(e, PrefetchErrorMessage)
    }
}
