/*
 * Runs a SendLossNotificationJob, built from the event data and the scope's repository, on
 * MainThreads' background context. Any exception is reported under the ads tag rather than thrown
 * to the caller.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class SendEventCoroutine(
    private val repository: RepositoryCoroutineScope,
    private val event: AdErrorType,
    private val eventName: String,
    private val tags: List<String>,
    private val payload: JSONObject,
) {
    suspend fun send() {
        try {
            val adCacheManager = repository.repository
            // withContext suspends until the job finishes, so send returns only after the attempt;
            // the first read of backgroundContext.value also creates that context.
            withContext(
                MainThreads.backgroundContext.value, SendLossNotificationJob(
                    repository = adCacheManager,
                    eventName = eventName,
                    payload = payload,
                    tags = tags,
                    eventType = event,
                )
            )
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, NotifyLossUrlFailedMessage)
        }
    }
}
