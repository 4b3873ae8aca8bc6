package com.braviria.internal

/**
 * Loads the client's time of the last API answer, in seconds, as LastClientTimestampSaver wrote
 * it under "tsLastClient"; 0 until one was saved.
 */
internal class LastClientTimestampLoader(private val prefsHolder: PrefsProviderHolder) {
    suspend fun load(): Long = prefsHolder.prefsProvider.value.getLong("tsLastClient", 0)
}
