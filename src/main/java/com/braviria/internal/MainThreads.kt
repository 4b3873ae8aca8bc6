/*
 * Holds lazily created dispatchers and a main-thread handler shared across the code, and runs
 * actions on Android's main looper thread.
 */
package com.braviria.internal

import android.os.Looper
import kotlinx.coroutines.Dispatchers

internal object MainThreads {

    /**
     * This is the single daemon thread from MainDispatcherFactory, not Android's main looper.
     */
    val mainDispatcher by lazy(MainDispatcherFactory)
    internal val defaultDispatcher = lazy(DefaultProvider.instance)
    internal val backgroundContext = lazy(OptionProvider.instance)
    internal val ioDispatcher = lazy { Dispatchers.IO }

    internal val mainHandler by lazy(MainThreadHandlerFactory)

    /**
     * Runs inline when already on the main thread; otherwise it posts, so the call can return
     * before the action runs.
     */
    internal fun runOnMainThread(action: () -> Unit) {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

}
