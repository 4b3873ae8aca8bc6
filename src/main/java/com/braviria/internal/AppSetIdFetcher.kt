/*
 * Suspends until the AppSet ID task reports back. The continuation goes to AppSetIdCallback,
 * through SuccessListenerAdapter, on success, and to ResumeOnFailureListener on failure. A throw
 * while getting the client or adding listeners is reported under the CORE logger tag as
 * AsidRequestError.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdClient
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Task
import kotlin.coroutines.suspendCoroutine

internal class AppSetIdFetcher(private val context: IdProvider) {

    @Suppress("TooGenericExceptionCaught")
    suspend fun fetch(): AdvertisingIdInfo? = suspendCoroutine { continuation ->
        try {
            val client: AppSetIdClient = AppSet.getClient(context.context)
            val task: Task<AppSetIdInfo> = client.appSetIdInfo

            task.addOnSuccessListener(SuccessListenerAdapter(AppSetIdCallback(context, continuation)))
            task.addOnFailureListener(ResumeOnFailureListener(continuation))
        } catch (exception: Throwable) {
            Logger.Tag.CORE.report(exception, AsidRequestError)
        }
    }
}
