/*
 * Turns a Huawei ODID success callback into a coroutine result. The returned id is cached on the
 * holder as an AdvertisingIdInfo with false, and the continuation resumes with that cached value.
 */
package com.braviria.internal

import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.support.api.opendevice.OdidResult
import kotlin.coroutines.Continuation

internal class OdidIdListener(
    private val holder: ConsentProvider,
    private val continuation: Continuation<AdvertisingIdInfo?>
) : OnSuccessListener<OdidResult> {
    override fun onSuccess(result: OdidResult) {
        val id = result.id
        holder.cachedConsent = AdvertisingIdInfo(id, false)
        continuation.resumeWith(Result.success(holder.cachedConsent))
    }
}
