/*
 * Builds a billing country error message that includes the unwrapped exception.
 */
package com.braviria.internal

internal class BillingCountryErrorMessage(private val exception: Exception) : () -> String {

    override fun invoke() = "Couldn't request google billing country code: ${exception.unwrap()}"
}
