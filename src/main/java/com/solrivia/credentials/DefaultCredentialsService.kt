/*
 * Loads ad credentials for a set of formats from the mediation web service and keeps the last good
 * response as a fallback. loadCredentials builds a request from the format names and the open
 * date, then sends a network success to doOnSuccess and a network failure to doOnError.
 * doOnSuccess parses the raw JSON and saves it under one local-data key only when its status is
 * OK. doOnError reads that same key back, so a failed request after an earlier OK response can
 * still return success.
 */
package com.solrivia.credentials

import android.content.Context
import java.util.Date

/**
 * Application implementation of [CredentialsService].
 *
 * Requires [Context].
 */
internal class DefaultCredentialsService(
    context: Context,
    private val mediationWebService: MediationWebService
) : CredentialsService {

    //region Properties

    private val context = context.applicationContext

    //endregion

    //region Result

    private fun doOnError(): CredentialsResult {
        // Re-parses the raw JSON that doOnSuccess saved, so missing data and a null parse result
        // both end in failure.
        val providerParams = Utilities.readStringLocalData(context, PROVIDER_PARAMS)?.let { value ->
            CredentialsResponse.fromJsonString(value)
        }

        return if (providerParams == null) {
            CredentialsFailure("No params in cache")
        } else {
            CredentialsSuccess(providerParams)
        }
    }

    private fun doOnSuccess(response: String): CredentialsResult {
        // A response with a non-OK status is not saved, which leaves the previous good copy in
        // place for doOnError.
        return CredentialsResponse.fromJsonString(response)?.let { credentials ->
            if (credentials.isStatusOk) {
                Utilities.saveStringLocalData(context, PROVIDER_PARAMS, response)
                CredentialsSuccess(credentials)
            } else CredentialsFailure(credentials.status ?: "unknown")
        } ?: CredentialsFailure("Response is not valid")
    }

    //endregion

    private fun getOpenDate(): Date = Utilities.getOrSaveOpenDate(context)

    override suspend fun loadCredentials(formats: Array<AdFormat>): CredentialsResult {
        val request = CredentialsRequest(formats.map { it.formatName }, openDate = getOpenDate())

        // Only a WebServiceFailure falls back to the saved copy; a 200 response with an
        // unparseable body fails in doOnSuccess with no fallback.
        return when (val networkResponse = mediationWebService.getCredentialsRaw(request)) {
            is WebServiceSuccess -> doOnSuccess(networkResponse.response)
            is WebServiceFailure -> doOnError()
        }
    }

    //region Types

    companion object {
        private const val PROVIDER_PARAMS = "providerParams"
    }

    //endregion
}
