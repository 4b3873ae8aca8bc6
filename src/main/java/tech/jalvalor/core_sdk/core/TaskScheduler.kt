package tech.jalvalor.core_sdk.core

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** The one thread that runs the SDK's timed tasks, such as the cache's expiry wake-ups. */
internal object TaskScheduler {
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
}
