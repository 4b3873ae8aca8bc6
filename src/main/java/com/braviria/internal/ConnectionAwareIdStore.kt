/*
 * Reads an identifier from a billing client through reflection and caches it, so later calls
 * return it without connecting again. loadId checks the cache and the connection first without the
 * lock, then repeats both checks under a mutex so that only one coroutine connects at a time.
 * Inside the lock, the connection is started with a 5000 ms timeout, and endConnection runs in
 * finally whether the attempt succeeds or fails. Any failure stores an empty string in cachedId,
 * which is non-null, so it counts as cached and no further attempt is made.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

internal class ConnectionAwareIdStore(context: Context) {
    private val mutex = Mutex()
    var cachedId: String? = null

    /**
     * This is null when creating the wrapper throws; isConnected then returns false and
     * endConnection does nothing.
     */
    val connection: BillingClientWrapper? = try {
        BillingClientWrapper(context)
    } catch (ex: Exception) {
        Logger.Tag.CORE.log(BillingCreateErrorMessage(ex))
        null
    }

    /**
     * Returns false when there is no client or the wrapper's state is 2 or 3,
     * otherwise asks the client whether its connection is not [ConnectionState.CLOSED].
     */
    private fun isConnected(): Boolean {
        val conn = connection ?: return false

        return when {
            conn.connectionState == 2 || conn.connectionState == 3 -> false
            else -> {
                val connectionStateNative = conn.billingClient.javaClass
                    .getMethod("getConnectionState")
                    // The client's class itself is not public.
                    .apply { isAccessible = true }
                    .invoke(conn.billingClient) as Int

                // The native integer is used as the ordinal into ConnectionState.entries, so a
                // value outside that range throws here.
                ConnectionState.entries[connectionStateNative] != ConnectionState.CLOSED
            }
        }
    }

    suspend fun loadId(): String? {
        // Outer check for a cachedId
        if (cachedId != null) {
            return cachedId
        }
        // A null result here means no attempt was made, because there is no usable connection.
        if (!isConnected()) return cachedId

        return mutex.withLock {
            // Inner check for a cachedId
            if (cachedId != null) {
                return cachedId
            }
            if (!isConnected()) return cachedId

            try {
                // A timeout throws TimeoutCancellationException, which the catch below handles
                // like any other failure. The block returns whatever cachedId holds once
                // startConnection returns.
                return withTimeout(5000L) {
                    connection!!.startConnection(
                        onError = { billingResult ->
                            Logger.Tag.CORE.log(BillingInitErrorCodeMessage(billingResult))
                            cachedId = ""
                        },
                        onSetupCallback = {
                            val ids =
                                connection.billingClient.javaClass.getMethod("getDeveloperId")
                                    .invoke(connection.billingClient)
                            Logger.Tag.CORE.log(BillingDeveloperId(ids))
                            cachedId =
                                ids.javaClass.getMethod("getDeveloperId").invoke(ids) as String
                        },
                        onDisconnect = {})
                    cachedId
                }
            } catch (ex: Exception) {
                Logger.Tag.CORE.log(BillingCountryErrorMessage(ex))
                cachedId = ""
                return ""
            } finally {
                endConnection()
            }
        }
    }

    private fun endConnection() {
        val conn = connection ?: return
        runCatching {
            (conn.billingClient.javaClass.getMethod("endConnection")
                .invoke(conn.billingClient))
        }
    }
}
