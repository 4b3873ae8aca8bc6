/*
 * Handles a failed Google Play services Task by logging the error and resuming the waiting
 * coroutine with null. The caller therefore gets no value instead of an exception.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.google.android.gms.tasks.OnFailureListener
import kotlin.Result
import kotlin.coroutines.Continuation

internal class ResumeOnFailureListener(val continuation: Continuation<Nothing?>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Logger.Tag.CORE.error(exception, AsidErrorMessage)
        val result = Result.success(null)
        continuation.resumeWith(result)
    }
}
