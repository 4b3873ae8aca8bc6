package com.braviria.internal

/**
 * [LastServerTimestampLoader] is responsible for loading the last server timestamp from
 * shared preferences.
 *
 * @property prefsHolder The [PrefsProviderHolder] used for accessing shared preferences.
 */
internal class LastServerTimestampLoader(
    private val prefsHolder: PrefsProviderHolder,
) {

    /**
     * Loads the last server timestamp.
     *
     * @return The last server timestamp as a [Long].
     */
    suspend fun load(): Long {
        // Returns 0 until LastServerTimestampSaver has written "tsLastServer", so 0 means no
        // server timestamp yet.
        return prefsHolder
            .prefsProvider.value
            .getLong("tsLastServer", 0)
    }
}
