/*
 * Receives the reason for a failed initialization as a plain string.
 */
package com.draratix.android.sdk.initialization

interface InitializationErrorListener {
    fun initializationFailed(error: String)
}
