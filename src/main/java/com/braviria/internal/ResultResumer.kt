/*
 * Resumes the coroutine with a successful BillingResultHolder that pairs the response with the
 * nullable reader. It must be invoked at most once.
 */
package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.Result

internal class ResultResumer(
    private val continuation: Continuation<BillingResultHolder>,
) : (BillingResponse, CountryCodeReader?) -> Unit {

    override fun invoke(result: BillingResponse, countryCodeReader: CountryCodeReader?) {
        continuation.resumeWith(Result.success(BillingResultHolder(result, countryCodeReader)))
    }
}
