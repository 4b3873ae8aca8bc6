package com.braviria.internal

import java.lang.reflect.InvocationTargetException

/** What the billing client's connection listener gets: its setup result. */
internal typealias BillingSetupListener = (BillingResponse) -> Unit

/** The billing client's failed setup, with its response code. */
internal class BillingInitErrorCodeMessage(private val response: BillingResponse) : () -> String {
    override fun invoke() = "Couldn't connect google billing, response code: ${response.responseCode}"
}

/** The billing client's developer id answer. */
internal class BillingDeveloperId(private val ids: Any?) : () -> String {
    override fun invoke() = "Google billing developer id: $ids"
}

/** The cause behind a reflective call's wrapper, or the throwable itself. */
internal fun Throwable.unwrap(): Throwable = (this as? InvocationTargetException)?.targetException ?: this

internal object StartConnectionErrorMessage : () -> String {
    override fun invoke() = "Couldn't start google billing connection"
}

/** Hands each setup result to the wrapper, which then runs or keeps its queued tasks. */
internal class ConnectionStateCallback(private val client: BillingClientWrapper) : BillingSetupListener {
    override fun invoke(response: BillingResponse) = client.onStateChanged(response)
}
