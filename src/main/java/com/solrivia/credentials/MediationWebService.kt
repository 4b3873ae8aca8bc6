/*
 * Fetches credentials as a raw string wrapped in a WebServiceResult.
 */
package com.solrivia.credentials

interface MediationWebService {
    suspend fun getCredentialsRaw(request: CredentialsRequest): WebServiceResult<String>
}
