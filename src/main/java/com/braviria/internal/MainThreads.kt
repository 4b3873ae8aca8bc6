package com.braviria.internal

import android.os.Looper

internal object MainThreads {

    /**
     * lazy over MainDispatcherFactory gives one dispatcher thread per process, created on first
     * use.
     */
    val mainDispatcher by lazy(MainDispatcherFactory)
    internal val defaultDispatcher by lazy(DefaultProvider::invoke)
    internal val backgroundContext by lazy(OptionProvider::invoke)
    internal val ioDispatcher by lazy(IoDispatcherProvider::invoke)

    internal val mainHandler by lazy(MainThreadHandlerFactory)

    internal fun runOnMainThread(action: () -> Unit) {
        // On the main thread already, the action runs before this returns.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

}
