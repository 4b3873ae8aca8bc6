/*
 * Lazy log message supplier that prefixes the given text with the APTEnv debug tag.
 */
package com.braviria.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class DebugLogMessage(
    private val message: String,
) : Lambda<String>(0), Function0<String> {
    override fun invoke() = "[APTEnv] debug: $message"
}
