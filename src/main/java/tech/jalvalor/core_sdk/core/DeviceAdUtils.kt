/*
 * Supplies device-dependent inputs for ad requests: an advertising ID, and a choice of SSP list
 * driven by heap and thread pressure. getSspList turns runtime readings and thresholds from
 * AdCacheManager.config into two status codes. It then picks a list from those codes and the ad
 * format, and returns the codes alongside it. Failures are reported to ErrorLogger and replaced by
 * fallback values instead of being thrown.
 */
package tech.jalvalor.core_sdk.core

import Y4.F_2
import android.content.Context
import kotlin.collections.emptyList
import kotlinx.coroutines.withContext

/**
 * Suspends until AdIdFetcher returns, with the fetch running in the context that F_2.b() gives.
 */
suspend fun Context.getAdId(): String {
    return withContext(F_2.b()) {
        AdIdFetcher(this@getAdId).getAdId()
    }
}

fun Context.getSspList(crackleAdFormat: AdFormat2): Pair<List<String>, List<String>> {
    val deviceMemoryPressureRatio = try {
        // When all three thresholds are zero the reading is skipped and code "5" is used.
        if(AdCacheManager.config.ad == 0 && AdCacheManager.config.ae == 0 && AdCacheManager.config.af == 0) {
            "5"
        } else {
            val runtime = Runtime.getRuntime()
            val maxMemory = runtime.maxMemory()
            val totalMemory = runtime.totalMemory()
            val freeMemory = runtime.freeMemory()
            val usedMemory = totalMemory - freeMemory
            val availableMemory = maxMemory - usedMemory
            // This is the percentage of maximum heap still usable. With maxMemory at 512 MB and
            // 128 MB used, the ratio is 384 * 100 / 512 = 75.0.
            val memoryPressureRatio = ((availableMemory * 100) / maxMemory.toDouble())
            // Take ad=60, ae=40 and af=20 as an example. A ratio of 75 gives "0", 10 gives "4", 30
            // gives "2" and 50 gives "1", and exactly 60 gives the empty code.
            when {
                memoryPressureRatio > AdCacheManager.config.ad -> {
                    "0"
                }
                memoryPressureRatio < AdCacheManager.config.af -> {
                    "4"
                }
                memoryPressureRatio < AdCacheManager.config.ae -> {
                    "2"
                }
                memoryPressureRatio < AdCacheManager.config.ad -> {
                    "1"
                }
                else -> {
                    ""
                }
            }
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(
            errorMessage = e.stackTraceToString(),
            type = "GET_MEMORY_EXCEPTION"
        )
        "3"
    }

    val deviceThreadPressureRatio = try {
        if(AdCacheManager.config.ag == 0 && AdCacheManager.config.ah == 0 && AdCacheManager.config.ai == 0) {
            "5"
        } else {
            val threadCount = Thread.activeCount()
            val maxMemory = Runtime.getRuntime().maxMemory().toDouble() / 1024 / 1024  // Convert bytes to MB
            // 40 threads with a 256 MB heap give 4000 / 256 = 15.625.
            val threadPressureRatio = ((threadCount * 100) / maxMemory)

            // A ratio exactly equal to ag matches no branch and yields the empty code.
            when {
                threadPressureRatio < AdCacheManager.config.ag -> {
                    "0"  // below the lowest threshold
                }
                threadPressureRatio > AdCacheManager.config.ai -> {
                    "4"  // above the highest threshold
                }
                threadPressureRatio > AdCacheManager.config.ah -> {
                    "2"  // above the middle threshold
                }
                threadPressureRatio > AdCacheManager.config.ag -> {
                    "1"  // above the lowest threshold
                }
                else -> {
                    ""
                }
            }
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(
            errorMessage = e.stackTraceToString(),
            type = "GET_THREAD_COUNT_EXCEPTION"
        )
        "3"
    }

    val deviceResourcePressureList = listOf(deviceMemoryPressureRatio, deviceThreadPressureRatio)

    try {
        // "4" outranks "2", and "2" outranks "1", whichever reading produced it. "0", "3", "5" and
        // the empty code fall through to the default list.
        if (deviceResourcePressureList.contains("4")) {
            return deviceResourcePressureList to emptyList<String>()
        } else if (deviceResourcePressureList.contains("2")) {
            // Under "2", every AdFormat2.I subtype and the formats R, AO and RI get no SSPs, while
            // all other formats get config.ak.
            val sspList =
                if(
                    crackleAdFormat is AdFormat2.I ||
                    crackleAdFormat == AdFormat2.R ||
                    crackleAdFormat == AdFormat2.AO ||
                    crackleAdFormat == AdFormat2.RI
                ) {
                    deviceResourcePressureList to emptyList<String>()
                } else {
                    deviceResourcePressureList to AdCacheManager.config.ak
                }

            return sspList
        } else if (deviceResourcePressureList.contains("1")) {
            return deviceResourcePressureList to AdCacheManager.config.aj
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(
            errorMessage = e.stackTraceToString(),
            type = "GET_SSP_LIST_WITH_MEMORY_EXCEPTION"
        )
    }
    // Default SSP list, also used when the selection above fails
    return deviceResourcePressureList to SspLists.defaultSsps
}
