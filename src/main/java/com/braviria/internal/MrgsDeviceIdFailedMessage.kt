/*
 * Singleton supplier of the log text for a failed MRGS device-id request.
 */
package com.braviria.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object MrgsDeviceIdFailedMessage : Lambda<String>(0), Function0<String> {
    override fun invoke() = "Couldn't request MRGS device id"
}
