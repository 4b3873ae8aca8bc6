package com.braviria.internal

/**
 * The remote config request: a GET of the API's "config" path, tried up to three times.
 */
internal object ConfigRequestParams : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        request.method = RequestMethod.GET
        request.maxAttempts = 3
    }
}
