/*
 * Base ad exception whose message joins a type label with detail text.
 */
package com.solrivia.mobile.legacy.api.exceptions

open class AdException(type: String?, msg: String?) : Exception() {
    override var message: String? = null

    companion object {
        const val INTERNAL_ERROR = "SDK internal error"
        const val INIT_ERROR = "Initialization failed"
        const val SERVER_ERROR = "Server error"
    }

    init {
        // Null arguments print as "null", so type SERVER_ERROR with no msg gives "Server error:
        // null".
        message = "$type: $msg"
    }
}
