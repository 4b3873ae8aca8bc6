/*
 * Queues SDK log entries and uploads them in batches on a background IO scope. send first saves
 * each entry through the database service. On a successful save it calls tryResendRequest, which
 * takes LIMIT_TO_SEND entries out and passes them to upload. On a failed save it uploads the
 * single entry directly. A failed upload saves its logs back for a later pass. tryResendRequest
 * returns early while isRetryInProgress is set, and every branch of the batch and upload paths
 * clears that flag again.
 */
package com.solrivia.credentials

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.util.Log

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope

@Singleton
class LogService @Inject constructor(
    private val sdkLogWebService: SdkLogWebService,
    private val sdkLogDatabaseService: SdkLogDatabaseService
) {

    /**
     * Of these constants, only LIMIT_TO_SEND is read inside this class; the rest are exposed for
     * callers.
     */
    companion object {
        const val LIMIT_TO_SEND = 5
        const val ERROR_SDK_SESSION = 73628
        const val ERROR_PROVIDER_NOT_INITIALIZED = 72418
        const val ERROR_PROVIDER_CACHING_NOT_STARTED = 72411
        const val ERROR_PROVIDER_CACHING_NOT_FINISHED = 72412
        const val ERROR_PROVIDER_CACHING_TIMED_OUT = 72413
        const val ERROR_PROVIDER_NOT_SHOWN = 72414
        const val ERROR_PROVIDER_INTERNAL = 72415
        const val ERROR_PROVIDER_EMPTY_QUEUE = 72416
        const val ERROR_SDK_NOT_STARTED = 72417

        const val PSEUDOERROR_BANNER_LOAD = 92785
        const val PSEUDOERROR_BANNER_FAILED_TO_LOAD = 92786

        internal const val WF_INDEX_ALL_PROVIDERS_FAILED_WILL_RETRY = -1
        internal const val WF_INDEX_ALL_PROVIDERS_FAILED_AFTER_RETRY = -2
        internal const val WF_INDEX_PROVIDER_FAILED_TO_INITIALIZE = -3
        internal const val WF_SESSION = -91
    }

    /**
     * Marked volatile so that a value written by a coroutine on one IO thread is seen by the next
     * coroutine, which may resume on another thread.
     */
    @Volatile
    private var isRetryInProgress = false

    /**
     * The scope is not tied to any caller, so work launched by send continues after send returns.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private suspend fun tryResendRequest() {
        if (isRetryInProgress) return
        isRetryInProgress = true

        // A failure or a null result clears the flag and uploads nothing.
        val result = sdkLogDatabaseService.shiftExactly(LIMIT_TO_SEND)
        when(result) {
            is SdkLogDatabaseService.SdkLogDataLoadSuccess -> {
                val logs = result.logs
                // Nothing resets the flag here because upload clears it in each of its branches.
                upload(logs)
            }

            is SdkLogDatabaseService.SdkLogDataLoadFailure -> {
                isRetryInProgress = false
                Log.e("LogService", "Log: ${result.error}")
            }

            null -> isRetryInProgress = false
        }
    }

    private suspend fun upload(logs: List<SdkLog>) {
        val result = sdkLogWebService.sendLogs(logs)
        when (result) {
            is WebServiceSuccess -> {
                isRetryInProgress = false
            }

            is WebServiceFailure -> {
                isRetryInProgress = false
                // The failed batch returns to the queue; the result of this save is not checked.
                sdkLogDatabaseService.save(logs)
            }

            null -> isRetryInProgress = false

        }
    }

    fun send(sdkLog: SdkLog) {
        val logs = listOf(sdkLog)
        coroutineScope.launch {
            // Saving comes first, so the batch that tryResendRequest then takes out may or may not
            // include this entry.
            val dbResult = sdkLogDatabaseService.save(logs)
            when (dbResult) {
                is SdkLogDatabaseService.SdkLogSaveSuccess -> {
                    Log.d("LogService", "Log was added to queue")
                    tryResendRequest()
                }

                is SdkLogDatabaseService.SdkLogSaveFailure -> {
                    Log.d("LogService", "Log upload start")
                    // This path never sets the flag, yet upload still clears it. If this upload
                    // fails, upload tries to save the entry once more.
                    upload(logs)
                }

                // A null save result ends the coroutine with no upload attempt.
                null -> {}
            }
        }
    }
}
