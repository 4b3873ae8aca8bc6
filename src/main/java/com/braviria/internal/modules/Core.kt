package com.braviria.internal.modules

import android.content.Context
import com.braviria.internal.identifier.IdProvider

/**
 * What the SDK hands an [AptModule] in init: its context, its logger, and the registry that takes
 * the module's identifier providers by name.
 */
interface Core {
    val context: Context
    val logger: Logger
    fun registerIdentifierProvider(name: String, provider: IdProvider)

    interface Logger {
        fun error(tag: String, throwable: Throwable?, message: () -> String)
    }
}
