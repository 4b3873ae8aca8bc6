/*
 * Log text for a config lookup with an unrecognized key, naming that key.
 */
package com.braviria.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class UnknownConfigKeyMessage(
    private val key: String,
) : Lambda<String>(0), Function0<String> {
    override fun invoke() = "APTEnv#getConfig unknown key: $key"
}
