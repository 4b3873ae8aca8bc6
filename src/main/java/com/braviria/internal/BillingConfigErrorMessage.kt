/*
 * Supplies the fixed text logged when a billing config callback fails.
 */
package com.braviria.internal

internal object BillingConfigErrorMessage : () -> String {

    override fun invoke(): String = "Couldn't handle BillingConfigResponseListenerProxy result"
}
