/*
 * Supplies the debug log message used when a billing setup result can't be handled.
 */
package com.braviria.internal

internal object BillingResultError : () -> String {
    override fun invoke() = "Couldn't handle BillingClientStateListenerProxy result"
}
