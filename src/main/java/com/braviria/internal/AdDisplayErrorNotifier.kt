/*
 * Sends an ad display failure report for one ad on the background context, and logs any exception
 * under the ADS tag instead of throwing it to the caller.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.braviria.ads.AptError
import kotlinx.coroutines.withContext

internal class AdDisplayErrorNotifier(
    private val error: AptError,
    private val request: AdInfo,
    private val service: RepositoryCoroutineScope,
    private val config: Extras?
) {
    suspend fun run() = try {
        val externalUserId = request.serverPayload
        // Any existing extras keep their other fields, and only serverPayload is replaced with the
        // ad's own payload.
        val extras = config?.copy(serverPayload = externalUserId) ?: Extras(serverPayload = externalUserId)
        withContext(MainThreads.backgroundContext.value) {
            ErrorAdDisplayReporter(service.repository, request.idBid, error, extras).report()
        }
    } catch (e: Exception) {
        Logger.Tag.ADS.report(e, NotifyAdDisplayErrorMessage)
    }
}
