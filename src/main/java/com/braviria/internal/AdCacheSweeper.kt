/*
 * Clears the on-disk ad cache. Each ad folder is judged by its data.json file. A missing, empty or
 * unparsable file means the folder is deleted straight away. A parsed bid is first reported,
 * either as an unfinished display or as a skipped loss, and then removed through
 * DeleteDirectoryJob. Folders are handled one at a time, and each report suspends on the
 * background context.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class AdCacheSweeper(private val cacheManager: AdCacheManager) {

    suspend fun sweep() {
        val files = cacheManager.getAdsDirectory().listFiles()
        // The secondary job is completed on every call, before the early return for an empty
        // cache.
        cacheManager.secondaryJob.complete()
        // listFiles returns null when the directory is absent or unreadable, so that case is
        // logged the same way as an empty cache.
        if (files == null || files.isEmpty()) {
            Logger.Tag.ADS.report(message = NoCachedAdMessage)
            return
        }
        // Each cached ad is expected to be a folder that holds its bid data in data.json.
        data class Entry(val adDir: File, val jsonFile: File)
        val entries = files.map { dir ->
            val jsonFile = File(dir, "data.json")
            Entry(adDir = dir, jsonFile = jsonFile)
        }
        for ((adDir, jsonFile) in entries) {
            // A folder without a regular data.json file goes to the else branch, where it is
            // logged and deleted.
            if (jsonFile.exists() && jsonFile.isFile) {
                val jsonText = jsonFile.readText()
                // An empty file cannot be parsed into a bid, so its folder is dropped without any
                // report to the server.
                if (jsonText.isEmpty()) {
                    Logger.Tag.ADS.report(Payload(file = jsonFile))
                    try {
                        if (adDir.exists() || adDir.isDirectory) adDir.deleteRecursively()
                    } catch (e: Exception) {
                        Logger.Tag.CORE.report(e, DirectoryDeleteErrorMessage)
                    }
                    continue
                }
                // A parse failure deletes the folder and continues, so one broken entry does not
                // stop the sweep.
                val parsed = try {
                    AdBidConfig(JSONObject(jsonText))
                } catch (error: Exception) {
                    Logger.Tag.ADS.report(error, JsonBrokenMessage(file = jsonFile))
                    try {
                        if (adDir.exists() || adDir.isDirectory) adDir.deleteRecursively()
                    } catch (e: Exception) {
                        Logger.Tag.CORE.report(e, DirectoryDeleteErrorMessage)
                    }
                    continue
                }
                // The presence of the start signal file picks the report. With it, the display is
                // reported as an error with UnfinishedWatchingException. Without it, loss URLs are
                // sent with SKIP_SHOWING.
                val startSignalPresent = File(adDir, "ads_start_signal").exists()
                if (startSignalPresent) {
                    val extras = Extras(serverPayload = parsed.serverPayload)
                    val exception = UnfinishedWatchingException()
                    withContext(MainThreads.backgroundContext.value) {
                        ErrorAdDisplayReporter(cacheManager, parsed.bidId, exception, extras).report()
                    }
                } else {
                    val lossNotifications = parsed.lossUrls
                    withContext(MainThreads.backgroundContext.value) {
                        sendLossNotificationJob(cacheManager, parsed.bidId, parsed.serverPayload, lossNotifications, AdErrorType.SKIP_SHOWING)
                    }
                }
                // Deletion runs only after the report above has returned, so the folder still
                // exists while the report is made.
                withContext(MainThreads.backgroundContext.value) { DeleteDirectoryJob(cacheManager, parsed.bidId).run() }
            } else {
                Logger.Tag.ADS.report(NoJsonMessage(adDir))
                try {
                    if (adDir.exists() || adDir.isDirectory) adDir.deleteRecursively()
                } catch (e: Exception) {
                    Logger.Tag.CORE.report(e, DirectoryDeleteErrorMessage)
                }
            }
        }
    }
}
