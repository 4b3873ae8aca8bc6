/*
 * Runs ErrorAdViewReporter on the background context with the ad, error, extras and the scope's
 * repository, and logs any Exception instead of rethrowing it.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.braviria.ads.AptError
import kotlinx.coroutines.withContext

internal suspend fun AdErrorReporter(scope: RepositoryCoroutineScope, ad: AdInfo, error: AptError, extras: Extras) {
    try {
        withContext(
            MainThreads.backgroundContext.value,
            ErrorAdViewReporter(ad, error, extras, scope.repository),
        )
    } catch (e: Exception) {
        Logger.Tag.ADS.error(e, NotifyAdViewErrorMessage.instance)
    }
}
