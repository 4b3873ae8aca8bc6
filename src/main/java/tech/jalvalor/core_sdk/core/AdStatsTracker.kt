/*
 * Counts ad activity per UTC day, per ad unit and per SSP (requests, loads, load and failure
 * times, impressions, revenue), and counts clicks and impressions for in-house ads by callback id.
 * Each public record method drops calls with empty IDs and passes the matching add method to
 * TaskRunner.runUserDataTask, so the counting runs in a task rather than inline. Only addRequest,
 * addLaunchTime and addSspRequest create the day and ad-unit entries, and only addSspRequest
 * creates SSP entries. The other add methods return without counting when an entry is missing, so
 * a request must be recorded before its loads, failures, impressions or revenue are counted. Each
 * add method catches any Throwable and reports it to ErrorLogger under its own tag instead of
 * throwing.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max
import kotlin.math.min

object AdStatsTracker {

    /**
     * Root of the daily tree. Its payload holds one NamedPayload per UTC date, each holds one
     * ConfigRecord per ad unit, and each of those holds one ConfigOption per SSP in sspStats. It
     * is volatile so that other threads see a replaced record.
     */
    @Volatile
    internal var statsData = TimestampedRecord()

    /**
     * addLaunchTime subtracts this from the current time, so if it is still 0 the recorded launch
     * time is the whole epoch millisecond value.
     */
    val launchTime = AtomicLong(0)
    /**
     * Ad unit IDs whose launch time has already been sampled. This object only ever adds to the
     * list, so each ID adds one launch-time sample for the life of the process.
     */
    private val launchedAdUnitIds = CopyOnWriteArrayList<String>()

    /**
     * Holds one InHouseAdStats per callback id, created on that ad's first click or impression.
     */
    @Volatile
    internal var inHouseStats = ContentWrapper()

    /**
     * The JVM name avoids a clash with getStatsData, the getter that the statsData property
     * generates.
     */
    @JvmName("currentStatsData")
    internal fun getStatsData(): TimestampedRecord {
        return statsData
    }

    fun recordRevenue(revenue: Double, adUnitId: String, sspName: String) {
        if (adUnitId.isEmpty()) {
            return
        }
        TaskRunner.runUserDataTask { addRevenue(revenue, adUnitId, sspName) }
    }

    fun recordFailedLoad(elapsed: Long, adUnitId: String, sspName: String) {
        if (adUnitId.isEmpty()) {
            return
        }
        TaskRunner.runUserDataTask { addFailedLoad(elapsed, adUnitId, sspName) }
    }

    fun recordLoaded(elapsed: Long, isBidded: Boolean, adUnitId: String, sspName: String) {
        if (adUnitId.isEmpty() || sspName.isEmpty()) {
            return
        }
        TaskRunner.runUserDataTask { addLoaded(elapsed, isBidded, adUnitId, sspName) }
    }

    /**
     * Only sspName "13" with a non-null callback counts a click; every other call is ignored.
     */
    fun recordClick(context: Context, sspName: String, callback: AdCallback?) {
        if (sspName == "13" && callback != null) {
            TaskRunner.runUserDataTask { addInHouseClick(callback, context) }
        }
    }

    fun recordLaunchTime(adUnitId: String) {
        if (adUnitId.isEmpty()) return
        TaskRunner.runUserDataTask { addLaunchTime(adUnitId) }
    }

    fun recordSspRequest(adUnitId: String, sspName: String, isBidded: Boolean) {
        if (adUnitId.isEmpty() || sspName.isEmpty()) {
            return
        }
        TaskRunner.runUserDataTask { addSspRequest(adUnitId, sspName, isBidded) }
    }

    /**
     * Unlike the other record methods, this one does no empty-ID check. An empty adUnitId just
     * finds no ad unit in addImpression, although the in-house branch still runs.
     */
    fun recordImpression(adUnitId: String, callback: AdCallback?, context: Context, sspName: String) {
        TaskRunner.runUserDataTask { addImpression(sspName, callback, context, adUnitId) }
    }

    internal fun addInHouseClick(callback: AdCallback, context: Context) {
        try {
            // Clicks are always counted; only the refresh below waits for an hour-old session timestamp
            run {
                val curr = inHouseStats.content.find { it.id == callback.id } ?: InHouseAdStats(
                    callback.id
                ).also {
                    inHouseStats.content.add(it)
                }
                curr.clicks += 1

                if (AdCacheManager.sessionState.timestamp < System.currentTimeMillis() - 3600000) {
                    NetworkMonitor(context, LaunchCacheLambda(context, false, true))
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "SET_CLICK_DATA_EXCEPTION"
            )
        }
    }

    internal fun addRevenue(revenue: Double, adUnitId: String, sspName: String) {
        try {
            // Lookups use only today's UTC date. Revenue for an ad unit whose request was recorded
            // before UTC midnight is dropped until a new request creates today's entry.
            val today = AdCacheManager.currentDateUtc()
            val todayData =
                statsData.payload.find { it.name == today }
                    ?: return
            val adUnit = todayData.payload.find { it.name == adUnitId } ?: return

            // The ad-unit totals change before the SSP lookup, so revenue still counts for the
            // unit when its SSP entry is missing.
            adUnit.revenue += revenue
            adUnit.revenueCount += 1

            val creative =
                adUnit.sspStats.find { it.name == sspName } ?: return

            creative.revenue += revenue
            creative.revenueCount += 1
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "SET_REVENUE_DATA_EXCEPTION"
            )
        }
    }

    internal fun addFailedLoad(elapsed: Long, adUnitId: String, sspName: String) {
        try {
            // The caller passes a start timestamp in milliseconds, not a duration. For example,
            // with elapsed 1000 and a current time of 1250, 250 ms is recorded.
            val actualElapsed = System.currentTimeMillis() - elapsed
            val today = AdCacheManager.currentDateUtc()
            val todayData =
                statsData.payload.find { it.name == today }
                    ?: return
            val adUnit = todayData.payload.find { it.name == adUnitId } ?: return
            val creative =
                adUnit.sspStats.find { it.name == sspName } ?: return

            creative.failedLoadTimeStats.totalTime += actualElapsed
            creative.failedLoadTimeStats.count++
            creative.failedLoadTimeStats.maxTime = max(creative.failedLoadTimeStats.maxTime, actualElapsed)
            creative.failedLoadTimeStats.minTime = min(creative.failedLoadTimeStats.minTime, actualElapsed)
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "SET_FAILED_TO_LOAD_DATA_EXCEPTION"
            )
        }
    }

    internal fun addLoaded(elapsed: Long, isBidded: Boolean, adUnitId: String, sspName: String) {
        try {
            val actualElapsed = System.currentTimeMillis() - elapsed
            val today = AdCacheManager.currentDateUtc()
            val todayData =
                statsData.payload.find { it.name == today }
                    ?: return
            val adUnit = todayData.payload.find { it.name == adUnitId } ?: return

            // Unit load counts rise even when the SSP entry is missing, so a unit's loads can
            // exceed the sum of its SSP loads.
            adUnit.counts.loads++
            if (isBidded) adUnit.biddedCounts.loads++

            val creative =
                adUnit.sspStats.find { it.name == sspName } ?: return

            // Load time is tracked only per SSP, never on the ad unit itself.
            creative.counts.loads++
            if (isBidded) creative.biddedCounts.loads++

            creative.loadTimeStats.totalTime += actualElapsed
            creative.loadTimeStats.count++
            creative.loadTimeStats.maxTime = max(creative.loadTimeStats.maxTime, actualElapsed)
            creative.loadTimeStats.minTime = min(creative.loadTimeStats.minTime, actualElapsed)
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "SET_LOADED_DATA_EXCEPTION"
            )
        }
    }

    internal fun addLaunchTime(adUnitId: String) {
        try {
            val today = AdCacheManager.currentDateUtc()
            // Measures from launchTime, not from a start time passed by the caller.
            val elapsed = System.currentTimeMillis() - launchTime.get()
            // If this is the first event for the ad unit today, the day and ad-unit entries are
            // created here so that later events can be counted.
            val todayData = statsData.payload.find { it.name == today } ?: run {
                NamedPayload(today).apply {
                    statsData.payload.add(this)
                }
            }
            val adUnit = todayData.payload.find { it.name == adUnitId } ?: run {
                ConfigRecord(adUnitId).apply {
                    todayData.payload.add(this)
                }
            }

            // Only the first call for an ad unit adds a launch-time sample. Later calls skip this
            // block but still reach the request count below.
            if (!launchedAdUnitIds.contains(adUnitId)) {
                launchedAdUnitIds.add(adUnitId)
                adUnit.launchTimeStats.totalTime += elapsed
                adUnit.launchTimeStats.count += 1
                adUnit.launchTimeStats.maxTime = max(adUnit.launchTimeStats.maxTime, elapsed)
                adUnit.launchTimeStats.minTime = min(adUnit.launchTimeStats.minTime, elapsed)
            }

            // Every call, including repeats, counts one bidded request on the ad unit. addRequest
            // counts plain requests separately.
            adUnit.biddedCounts.requests += 1
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "SET_LAUNCH_TIME_DATA_EXCEPTION"
            )
        }
    }

    internal fun addSspRequest(adUnitId: String, sspName: String, isBidded: Boolean) {
        try {
            val today = AdCacheManager.currentDateUtc()
            val todayData = statsData.payload.find { it.name == today } ?: run {
                NamedPayload(today).apply {
                    statsData.payload.add(this)
                }
            }
            val adUnit = todayData.payload.find { it.name == adUnitId } ?: run {
                ConfigRecord(adUnitId).apply {
                    todayData.payload.add(this)
                }
            }
            // This is the only place an SSP entry is created, so SSP-level loads, failures,
            // revenue and impressions need an earlier SSP request.
            val creative = adUnit.sspStats.find { it.name == sspName } ?: run {
                ConfigOption(sspName).apply {
                    adUnit.sspStats.add(this)
                }
            }

            creative.counts.requests++
            if (isBidded) creative.biddedCounts.requests++
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "SET_SSP_REQUEST_DATA_EXCEPTION"
            )
        }
    }

    internal fun addImpression(
        sspName: String,
        callback: AdCallback?,
        context: Context,
        adUnitId: String
    ) {
        // In-house counting has its own try block, so a failure here is reported and the regular
        // impression counting below still runs.
        if (sspName == "13" && callback != null) {
            try {
                val curr = inHouseStats.content.find { it.id == callback.id } ?: InHouseAdStats(
                    callback.id
                ).also {
                    inHouseStats.content.add(it)
                }
                curr.impressions += 1

                // Every in-house impression is passed to FrequencyCapManager together with the
                // callback's cap and id.
                FrequencyCapManager.recordAdShown(callback.frequencyCap, callback.id)

                // Uses the same check as addInHouseClick: session state older than 3600000 ms
                // starts a NetworkMonitor with a LaunchCacheLambda.
                if (AdCacheManager.sessionState.timestamp < System.currentTimeMillis() - 3600000) {
                    NetworkMonitor(context, LaunchCacheLambda(context, false, true))
                }
            } catch (e: Throwable) {
                ErrorLogger.reportError(
                    e.stackTraceToString(),
                    "SET_IN_HOUSE_STATS_EXCEPTION"
                )
            }
        }

        try {
            val today = AdCacheManager.currentDateUtc()
            val todayData =
                statsData.payload.find { it.name == today }
                    ?: return
            val adUnit = todayData.payload.find { it.name == adUnitId } ?: return

            // Both the plain and the bidded impression counts rise on every impression, whatever
            // the bid state.
            adUnit.counts.impressions++
            adUnit.biddedCounts.impressions++

            val creative =
                adUnit.sspStats.find { it.name == sspName } ?: return

            creative.counts.impressions++
            creative.biddedCounts.impressions++
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "SET_IMPRESSION_DATA_EXCEPTION"
            )
        }
    }

    fun recordRequest(adUnitId: String) {
        if (adUnitId.isEmpty()) {
            return
        }
        TaskRunner.runUserDataTask { addRequest(adUnitId) }
    }


    internal fun addRequest(adUnitId: String) {
        try {
            val today = AdCacheManager.currentDateUtc()
            val todayData = statsData.payload.find { it.name == today } ?: run {
                NamedPayload(today).apply {
                    statsData.payload.add(this)
                }
            }
            val adUnit = todayData.payload.find { it.name == adUnitId } ?: run {
                ConfigRecord(adUnitId).apply {
                    todayData.payload.add(this)
                }
            }

            // Only the plain request count changes here. The bidded request count on the ad unit
            // comes from addLaunchTime.
            adUnit.counts.requests++
        } catch (e: Throwable) {
            ErrorLogger.reportError(
                e.stackTraceToString(),
                "SET_REQUEST_DATA_EXCEPTION"
            )
        }
    }
}
