/*
 * Builds a log message for a failure to create the billing client.
 */
package com.braviria.internal

class BillingCreateErrorMessage(private val e: Exception) : Function0<String> {
    override fun invoke(): String = "Couldn't create google billing: $e"
}
