package com.draratix.android.sdk.presentation

import kotlinx.coroutines.CoroutineScope

/**
 * An ad's view model as the presenters reach it: a() its identifier, b() publishes an event,
 * c(property) reads a property, c(scope) binds a presenter.
 */
interface p_2 {
    fun a(): String
    fun b(eventName: String, data: Map<String, Any>?): Any?
    fun c(property: String): Any?
    fun c(nativeObject: CoroutineScope)
    fun destroy()
}
