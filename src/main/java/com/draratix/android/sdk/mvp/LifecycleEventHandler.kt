package com.draratix.android.sdk.mvp

/** Hands a view's lifecycle events ("onCreate", "onStop", "onDestroy") on to its view model. */
interface LifecycleEventHandler {
    fun e(event: String)
}
