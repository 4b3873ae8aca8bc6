package com.solrivia.mobile.legacy

import android.content.Context
import com.solrivia.mobile.legacy.api.data.InitializationStatus

/**
 * The rendering engine's global settings and its start.
 */
object PrebidMobile {
    @Volatile
    var timeoutMillis: Int = 2000
        private set

    @Volatile
    var socketTimeoutMillis: Int = 2000
        private set

    @Volatile
    var applicationContext: Context? = null
        private set

    fun isSdkInitialized(): Boolean = applicationContext != null

    fun setTimeoutMillis(timeoutMillis: Int) {
        this.timeoutMillis = timeoutMillis
    }

    fun setSocketTimeoutMillis(socketTimeoutMillis: Int) {
        this.socketTimeoutMillis = socketTimeoutMillis
    }

    /** Keeps the application context for the engine's views and calls the listener back. */
    fun initializeSdk(context: Context, listener: (InitializationStatus) -> Unit) {
        applicationContext = context.applicationContext
        listener(InitializationStatus.SUCCEEDED)
    }
}
