/*
 * Keeps an optional CountryCodeReader as billingResult, built alongside a BillingResponse.
 */
package com.braviria.internal

internal class BillingResultHolder(result: BillingResponse, val billingResult: CountryCodeReader?)
