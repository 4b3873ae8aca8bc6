/*
 * Context helpers. One fetches the advertising ID off the main thread. The other grades free heap
 * and thread usage against thresholds in AdCacheManager.config and returns both grades together
 * with the SSP list they select.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * getAdvertisingIdInfo blocks, so it runs on Dispatchers.IO. A null id becomes an empty string,
 * while any exception it throws reaches the caller.
 */
suspend fun Context.getAdId(): String = withContext(Dispatchers.IO) {
    AdvertisingIdClient.getAdvertisingIdInfo(this@getAdId).id ?: ""
}

// Levels: "5" when the thresholds are not configured, "3" when measuring failed.
// Level 4 -> empty SSP list
// Level 2 -> empty list for full-screen formats, otherwise config.ak
// Level 1 -> config.aj
// Otherwise -> the default list
fun Context.getSspListWithMemory(crackleAdFormat: AdFormat2): Pair<List<String>, List<String>> {
    val memoryLevel = try {
        if (AdCacheManager.config.ad == 0 && AdCacheManager.config.ae == 0 && AdCacheManager.config.af == 0) {
            "5"
        } else {
            val maxMemory = Runtime.getRuntime().maxMemory()
            // Used heap is totalMemory minus freeMemory. With max 512 MiB, total 200 and free 50:
            // (512 − 150) × 100 / 512 ≈ 70.7, which grades "1" when ad = 80, ae = 50 and af = 20.
            // A value exactly equal to ad matches no level.
            val freePercent =
                (maxMemory - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) * 100.0 / maxMemory

            if (freePercent > AdCacheManager.config.ad) {
                "0"
            } else if (freePercent < AdCacheManager.config.af) {
                "4"
            } else if (freePercent < AdCacheManager.config.ae) {
                "2"
            } else if (freePercent < AdCacheManager.config.ad) {
                "1"
            } else {
                ""
            }
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "GET_MEMORY_EXCEPTION")
        "3"
    }

    val threadLevel = try {
        if (AdCacheManager.config.ag == 0 && AdCacheManager.config.ah == 0 && AdCacheManager.config.ai == 0) {
            "5"
        } else {
            // Thread.activeCount() × 100 is divided by maxMemory in MiB, so 64 threads with 256
            // MiB gives 25. Here a higher value is worse.
            val totalThreads = Runtime.getRuntime().maxMemory().toDouble() / 1048576
            val threadUsage = Thread.activeCount() * 100.0 / totalThreads

            if (threadUsage < AdCacheManager.config.ag) {
                "0"
            } else if (threadUsage > AdCacheManager.config.ai) {
                "4"
            } else if (threadUsage > AdCacheManager.config.ah) {
                "2"
            } else if (threadUsage > AdCacheManager.config.ag) {
                "1"
            } else {
                ""
            }
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "GET_THREAD_COUNT_EXCEPTION")
        "3"
    }

    val list = listOf(memoryLevel, threadLevel)

    // The checks run from "4" down to "1" across both grades, so the worse grade decides. Grades
    // "0", "3" and "5", or an exception here, fall through to Defaults.primaryList().
    try {
        if (list.contains("4")) {
            return Pair(list, emptyList<String>())
        }
        if (list.contains("2")) {
            // AdFormat2.I is matched by type and the other three formats by equality; at grade 2
            // these formats get an empty SSP list.
            return if (crackleAdFormat is AdFormat2.I || crackleAdFormat == AdFormat2.R
                || crackleAdFormat == AdFormat2.AO || crackleAdFormat == AdFormat2.RI
            )
                Pair(listOf(memoryLevel, threadLevel), emptyList<String>())
            else Pair(listOf(memoryLevel, threadLevel), AdCacheManager.config.ak)
        }
        if (list.contains("1")) {
            return Pair(list, AdCacheManager.config.aj)
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(
            e.stackTraceToString(),
            "GET_SSP_LIST_WITH_MEMORY_EXCEPTION",
        )
    }

    return Pair(list, Defaults.primaryList())
}
