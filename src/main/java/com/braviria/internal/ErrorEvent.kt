/*
 * JSON event named "error" whose payload holds a code and message, built directly or from a
 * NativeError.
 */
package com.braviria.internal

internal class ErrorEvent(message: String, code: Int) : JsonEvent("error") {
    constructor(event: NativeError) : this(event.error.message, event.error.code)

    init {
        payload.put("errorCode", code)
        payload.put("error", message)
    }
}
