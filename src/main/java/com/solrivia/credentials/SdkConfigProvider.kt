/*
 * Supplies the MediationSdkConfig through a suspending call, so lookups can run off the caller's
 * thread.
 */
package com.solrivia.credentials

interface SdkConfigProvider {
    suspend fun get(): MediationSdkConfig
}
