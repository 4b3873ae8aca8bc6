package com.braviria.internal

import kotlinx.coroutines.sync.withLock

/** The ids of the stored messages, oldest first (ids are creation times); temporary files left out. */
internal class LoadPendingMessagesJob(private val storage: MessageFileStore) {
    suspend fun load(): List<String> = storage.mutex.withLock {
        storage.directory.value.list()
            ?.filter { !it.endsWith(".tmp") }
            ?.sorted()
            .orEmpty()
    }
}
