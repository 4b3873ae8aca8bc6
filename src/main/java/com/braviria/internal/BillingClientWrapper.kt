package com.braviria.internal

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import java.lang.reflect.Proxy

/**
 * Wrapper that encapsulates interaction with Google Play Billing.
 *
 * The `BillingClient` instance is built reflectively and stored as `Any`.
 * Tasks queued in [pendingTasks] are run when a new state response arrives.
 *
 * @param context Application [Context]
 */
internal class BillingClientWrapper(context: Context) {

    /**
     * This holds the last response code passed to onStateChanged, and starts at 0.
     */
    var connectionState: Int = 0
    /**
     * Guard access with synchronized(pendingTasks), the lock onStateChanged uses when draining.
     */
    val pendingTasks: ArrayList<Runnable> = ArrayList()
    val billingClient: Any

    init {
        // Every call is made through reflection. A missing method makes the constructor throw
        // instead of building a partial client.
        val builderClass = BillingClient::class.java

        // BillingClient.newBuilder(context)
        val builderMethod = builderClass.getMethod("newBuilder", Context::class.java)
        val billingClientBuilder = builderMethod.invoke(null, context)

        val builderInstanceClass = billingClientBuilder.javaClass

        // PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        val pendingPurchasesBuilderClass = PendingPurchasesParams::class.java
        val pendingPurchasesBuilderMethod = pendingPurchasesBuilderClass
            .getMethod("newBuilder")
            .invoke(null)

        val pendingPurchasesBuilderInstanceClass = pendingPurchasesBuilderMethod.javaClass
        // The builder returned by newBuilder is modified in place. build is then called on that
        // same instance.
        pendingPurchasesBuilderInstanceClass
            .getMethod("enableOneTimeProducts")
            .invoke(pendingPurchasesBuilderMethod)
        val pendingPurchasesBuilderInstance = pendingPurchasesBuilderInstanceClass
            .getMethod("build")
            .invoke(pendingPurchasesBuilderMethod)

        // BillingClient.Builder.enablePendingPurchases(PendingPurchasesParams)
        builderInstanceClass
            .getMethod("enablePendingPurchases", PendingPurchasesParams::class.java)
            .invoke(billingClientBuilder, pendingPurchasesBuilderInstance)

        // BillingClient.Builder.setListener(PurchasesUpdatedListener)
        val listener = Proxy.newProxyInstance(
            PurchasesUpdateHandler::class.java.classLoader,
            arrayOf(PurchasesUpdatedListener::class.java),
            PurchasesUpdateHandler()
        )
        builderInstanceClass
            .getMethod("setListener", PurchasesUpdatedListener::class.java)
            .invoke(billingClientBuilder, listener)

        // BillingClient.Builder.build()
        val billingClientInstance = builderInstanceClass.getMethod("build")
            .invoke(billingClientBuilder)

        // A null result from build() throws here, so billingClient is never null.
        billingClient = billingClientInstance!!
    }

    /**
     * Connects the client: a successful setup (response code 0) runs [onSetupCallback], any other
     * result [onError]; [onDisconnect] is kept for a lost connection, which the setup listener
     * doesn't report.
     */
    fun startConnection(onError: (BillingResponse) -> Unit, onSetupCallback: () -> Unit, onDisconnect: () -> Unit) {
        val listener = BillingClientListenerProxy { response ->
            onStateChanged(response)
            if (response.responseCode == 0) onSetupCallback() else onError(response)
        }
        billingClient.javaClass.getMethod("startConnection", BillingClientStateListener::class.java)
            .invoke(billingClient, Proxy.newProxyInstance(BillingClientListenerProxy::class.java.classLoader,
                arrayOf(BillingClientStateListener::class.java), listener))
    }

    /**
     * Transfers new state response to all waiting [pendingTasks].
     *
     * @param billingResponse New state response from Billing client
     */
    fun onStateChanged(billingResponse: BillingResponse) {
        connectionState = billingResponse.responseCode

        // For this response code, tasks keep waiting while the client is still connecting
        if (connectionState == 5) {
            // The live client state is queried reflectively, because the response code alone does
            // not show whether a connection is still in progress.
            val clientConnectionState = billingClient.javaClass
                .getMethod("getConnectionState")
                .invoke(billingClient) as Int

            if (ConnectionState.byValue[clientConnectionState] == ConnectionState.CONNECTING) {
                return
            }
        }

        // Each queued task runs exactly once, under the lock, and the queue is then emptied. Tasks
        // added later wait for the next state change.
        synchronized(pendingTasks) {
            pendingTasks.forEach(Runnable::run)
            pendingTasks.clear()
        }
    }
}
