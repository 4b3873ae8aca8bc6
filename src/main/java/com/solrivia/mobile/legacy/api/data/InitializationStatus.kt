package com.solrivia.mobile.legacy.api.data

import kotlin.jvm.JvmField

/**
 * The initialization status of the SDK.
 */
enum class InitializationStatus {
    /**
     * If the SDK init has succeeded.
     */
    SUCCEEDED,
    /**
     * If SDK init has succeeded but with a server status warning.
     */
    SERVER_STATUS_WARNING,
    /**
     * If SDK init has failed.
     */
    FAILED;

    /**
     * Mutable state on a shared constant: every reader of this status sees the last value set.
     */
    @JvmField
    var description: String? = null
}
