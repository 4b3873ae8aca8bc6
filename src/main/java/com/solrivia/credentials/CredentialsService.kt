/*
 * Suspending contract that loads credentials for ad formats and returns a CredentialsResult.
 */
package com.solrivia.credentials

interface CredentialsService {
    suspend fun loadCredentials(formats: Array<AdFormat>): CredentialsResult
}
