package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.huawei.hms.opendevice.OpenDevice

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Requests Huawei's Open Device Identifier (ODID).
 */
internal class OdidRequestCoroutine(private val consent: ConsentProvider) {
    /**
     * The result arrives through the success or failure listener. A thrown exception is
     * logged and the result is null.
     */
    suspend fun run() = suspendCoroutine<AdvertisingIdInfo?> {
        try {
            val odidResult = OpenDevice.getOpenDeviceClient(consent.context).odid
            odidResult.addOnSuccessListener(OdidIdListener(consent, it))
            odidResult.addOnFailureListener(TaskFailureHandler(it))
        } catch (e: Throwable) {
            Logger.Tag.CORE.error(e, OdidErrorMessage)
            it.resume(null)
        }
    }
}
