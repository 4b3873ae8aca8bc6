package com.braviria.internal

/**
 * [LastClientTimestampSaver] is responsible for saving the last client timestamp to
 * shared preferences.
 *
 * @property prefsHolder The [PrefsProviderHolder] used for accessing shared preferences.
 * @property timestamp The timestamp to save.
 */
internal class LastClientTimestampSaver(
    private val prefsHolder: PrefsProviderHolder,
    private val timestamp: Long,
) {

    /**
     * Saves the last client timestamp.
     */
    suspend fun save() {
        prefsHolder
            .prefsProvider.value
            .edit()
            .also {
                // apply() queues the disk write, so save returns before "tsLastClient" is
                // persisted; reads of these preferences see it at once.
                it.putLong("tsLastClient", timestamp)
            }
            .apply()
    }
}
