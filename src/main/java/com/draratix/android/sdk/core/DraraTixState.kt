/*
 * The four initialization stages that getInitializationState reports.
 */
package com.draratix.android.sdk.core

enum class DraraTixState {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZATION_FAILED,
    INITIALIZATION_COMPLETE
}
