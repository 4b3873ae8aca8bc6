/*
 * Its methods are called on the task's own worker thread, not on the main thread.
 */
package com.solrivia.mobile.legacy.rendering.networking

/**
 * Hears how a BaseNetworkTask ended.
 */
interface ResponseHandler {
    fun onResponse(response: BaseNetworkTask.GetUrlResult)
    fun onError(msg: String, responseTime: Long)
    fun onErrorWithException(e: Exception, responseTime: Long)
}
