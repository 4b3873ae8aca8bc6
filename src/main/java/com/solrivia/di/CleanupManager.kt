/*
 * Clears the log service, the bid-success log holder and the ping scheduler in one call, stopping
 * any exception from reaching the caller.
 */
package com.solrivia.di

import com.solrivia.mobile.legacy.LogUtil
import com.solrivia.mobile.logservice.LogService
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder
import com.solrivia.mobile.pingScheduler.PingScheduler
import javax.inject.Inject

class CleanupManager @Inject constructor(
    private val logService: LogService,
    private val bidSuccessLogHolder: BidSuccessLogHolder,
    private val pingScheduler: PingScheduler
) {
    fun cleanup() {
        // One try covers all three steps, so if an earlier one throws, the later ones are skipped.
        try {
            logService.cleanup()
            bidSuccessLogHolder.clear()
            pingScheduler.clear()
        } catch (e: Exception) {
            LogUtil.error("CleanupManager error: ${e.message}")
            e.printStackTrace()
        }
    }
}
