package com.braviria.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class EmulateTapFailedMessage : Lambda<String>(0), Function0<String> {
    /**
     * Fixed text with no captured state.
     */
    override fun invoke() = "Couldn't emulate tap"
}
