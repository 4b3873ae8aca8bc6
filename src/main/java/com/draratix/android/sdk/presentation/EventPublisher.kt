package com.draratix.android.sdk.presentation

import kotlinx.coroutines.CoroutineScope

/** An ad's view model in the core: events go to it, presenters are bound to it. */
interface EventPublisher {
    var viewModelIdentifier: String
    fun bindWebViewPresenter(nativeObject: Any)
    fun publishEvent(eventName: String, data: Map<String, Any>?): Any?
    fun setPresenter2(nativeObject: CoroutineScope)
    fun getProperty(property: String): Any?
    fun destroy()
}
