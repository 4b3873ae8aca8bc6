package com.braviria.internal

/**
 * Reads the last client timestamp from the shared preferences.
 */
internal class LoadLastClientTimestamp(private val prefsLazy: PrefsProviderHolder) {
    suspend fun load(): Long {
        // Returns 0 when no timestamp has been stored yet.
        return prefsLazy.prefsProvider.value.getLong("tsLastClient", 0)
    }
}
