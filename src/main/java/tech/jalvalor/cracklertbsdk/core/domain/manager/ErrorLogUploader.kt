/*
 * Uploads a snapshot of BidRequestManager's error logs. Once the response has data, it removes
 * just those entries under the list lock. Failures are swallowed, and the entries remain for a
 * later upload.
 */
package tech.jalvalor.cracklertbsdk.core.domain.manager

import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests

internal class ErrorLogUploader {

    suspend fun upload() = try {
        val errorLogs = BidRequestManager.errorLogList.toList()
        val response = ApiRequests.sendLogs(errorLogs)
        // Only drop the logs that were actually delivered
        response?.data?.let {
            synchronized(BidRequestManager.errorLogList) {
                BidRequestManager.errorLogList.removeAll(errorLogs)
            }
        }
    } catch (e: Throwable) {
    }

}
