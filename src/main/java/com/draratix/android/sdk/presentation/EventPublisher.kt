package com.draratix.android.sdk.presentation

import kotlinx.coroutines.CoroutineScope

/** An ad's view model in the core: events go to it, presenters are bound to it. */
interface EventPublisher : p_2 {
    var viewModelIdentifier: String
    fun bindWebViewPresenter(nativeObject: Any)
    fun publishEvent(eventName: String, data: Map<String, Any>?): Any?
    fun setPresenter(nativeObject: CoroutineScope)
    fun getProperty(property: String): Any?

    override fun a(): String = viewModelIdentifier
    override fun b(eventName: String, data: Map<String, Any>?): Any? = publishEvent(eventName, data)
    override fun c(property: String): Any? = getProperty(property)
    override fun c(nativeObject: CoroutineScope) = setPresenter(nativeObject)

    /** The forms a web view's bridge (app.webclient.WebViewEventBridge) uses: null values are left out. */
    @Suppress("UNCHECKED_CAST")
    fun publish(eventName: String, data: Map<String, Any?>?): Any? = publishEvent(eventName, data?.filterValues { it != null } as Map<String, Any>?)
    fun getCurrentUrl(): String = publish("getCurrentUrl", null)?.toString() ?: ""
    fun publishNative(nativeObject: Any) = bindWebViewPresenter(nativeObject)
    fun publishValue(value: String) = publish("sharedState", mapOf("value" to value))
}
