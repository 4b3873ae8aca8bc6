/*
 * Suspending contract for sending SDK logs, returning a nullable string result.
 */
package com.solrivia.credentials

interface SdkLogWebService {
    suspend fun sendLogs(logs: List<SdkLog>): WebServiceResult<String>?
}
