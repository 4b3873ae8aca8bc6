package com.braviria.internal

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SendingQueueFlusher(
    private val queue: SendingQueue
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Temp file cleanup is started once, before the loop.
        withContext(MainThreads.backgroundContext.value) { TempFileCleanupTask(queue.storage).cleanUp() }

        while (true) {
            queue.lock.lock()
            try {
                queue.processQueue(queue)  // функция из SendingQueue
                // While waiting, await releases the lock. It wakes on a signal or after 10
                // seconds, and the loop then processes the queue again.
                queue.condition.await(10L, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                // при прерывании ещё раз обрабатываем очередь
                queue.processQueue(queue)
            } finally {
                queue.lock.unlock()
            }
        }
    }
}
