/*
 * Bridges an App Set ID callback into a suspended coroutine, caching the ID as an
 * AdvertisingIdInfo with limitAdTracking set to false.
 */
package com.braviria.internal

import com.google.android.gms.appset.AppSetIdInfo
import kotlin.coroutines.Continuation

internal class AppSetIdCallback(
    private val target: IdProvider,
    private val continuation: Continuation<AdvertisingIdInfo?>
) : (AppSetIdInfo) -> Unit {

    override fun invoke(info: AppSetIdInfo) {
        target.cachedInfo = AdvertisingIdInfo(
            id = info.id,
            limitAdTracking = false
        )
        // Resumes with cachedInfo read back from the provider after the assignment above.
        continuation.resumeWith(Result.success(target.cachedInfo))
    }
}
