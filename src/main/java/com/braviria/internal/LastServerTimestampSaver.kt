package com.braviria.internal

/**
 * [LastServerTimestampSaver] is responsible for saving the last server timestamp to
 * shared preferences.
 *
 * @property prefsHolder The [PrefsProviderHolder] used for accessing shared preferences.
 * @property timestamp The timestamp to save.
 */
internal class LastServerTimestampSaver(
    private val prefsHolder: PrefsProviderHolder,
    private val timestamp: Long
) {

    /**
     * Saves the last server timestamp.
     */
    suspend fun save() {
        prefsHolder
            .prefsProvider.value
            .edit()
            .also {
                // Uses "tsLastServer", the key LastServerTimestampLoader reads; apply() writes
                // asynchronously, so save returns before the disk write.
                it.putLong("tsLastServer", timestamp)
            }
            .apply()
    }
}
