/*
 * Declares suspending storage for SDK logs: save reports success or a failure message, and
 * shiftExactly returns either loaded logs or a failure message for a given limit.
 */
package com.solrivia.credentials

interface SdkLogDatabaseService {
    sealed class SdkLogSaveResult

    object SdkLogSaveSuccess : SdkLogSaveResult()
    data class SdkLogSaveFailure(val error: String) : SdkLogSaveResult()

    suspend fun save(logs: List<SdkLog>) : SdkLogSaveResult?

    sealed class SdkLogDataLoadResult

    data class SdkLogDataLoadSuccess(val logs: List<SdkLog>) : SdkLogDataLoadResult()
    data class SdkLogDataLoadFailure(val error: String) : SdkLogDataLoadResult()

    suspend fun shiftExactly(limit : Int) : SdkLogDataLoadResult?
}
