/*
 * Suspends until the billing client supplies its billing config, then caches and returns the
 * country code. With no connection on the store, it caches and returns an empty string at once. A
 * ready client runs the config task directly. Otherwise the task is queued on the connection and a
 * connection is started through reflection, with a dynamic proxy acting as the state listener. The
 * coroutine stays suspended until the continuation handed to BillingConfigRunnable is resumed.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.android.billingclient.api.BillingClientStateListener
import java.lang.reflect.Proxy
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope

internal class BillingCountryCodeLoader(
    private val store: ConnectionAwareIdStore
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(coroutineScope: CoroutineScope): String {
        val conn = store.connection
        val result = conn?.let { c ->
            suspendCoroutine<BillingResultHolder?> { cont ->
                val task = BillingConfigRunnable(c, cont)
                // isReady is looked up by reflection, so a missing method throws out of this call
                // instead of being logged.
                val isReady = c.billingClient.javaClass.getMethod("isReady").invoke(c.billingClient) as Boolean
                if (isReady) {
                    task.run()
                } else {
                    // Guarded by the list's own lock so this add does not race other code touching
                    // pendingTasks.
                    synchronized(c.pendingTasks) { c.pendingTasks.add(task) }
                    try {
                        c.billingClient.javaClass
                            .getMethod(
                                "startConnection",
                                BillingClientStateListener::class.java
                            )
                            .invoke(
                                c.billingClient,
                                Proxy.newProxyInstance(
                                    BillingClientListenerProxy::class.java.classLoader,
                                    arrayOf(BillingClientStateListener::class.java),
                                    BillingClientListenerProxy(ConnectionStateCallback(c))
                                )
                            )
                    } catch (t: Throwable) {
                        // If startConnection cannot be invoked, a default BillingResponse is
                        // passed to onStateChanged, so the connection still sees a state change.
                        Logger.Tag.CORE.logError(t, StartConnectionErrorMessage)
                        c.onStateChanged(BillingResponse())
                    }
                }
            }
        }
        // A null holder or any null along the chain gives an empty string, and that empty string
        // is cached too.
        val code = result?.billingResult?.countryCode.orEmpty()
        store.cachedId = code
        return code
    }
}
