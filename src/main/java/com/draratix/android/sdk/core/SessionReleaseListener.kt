package com.draratix.android.sdk.core

/** A party that holds on to the session and lets go of it when the SDK initializes again. */
interface SessionReleaseListener {
    fun release()
}
