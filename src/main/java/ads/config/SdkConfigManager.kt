/*
 * Keeps one SDK config in memory, restores it once from a file in no-backup storage, and refetches
 * it from the network whenever its update interval runs out. loadConfigOnce reads the stored copy
 * and, if its save time plus interval is still ahead, turns the remaining wall-clock time into an
 * elapsed-realtime expiry. start then calls updateSdkConfig, which either waits out that expiry
 * through scheduleNextUpdate or posts app, device, user and auction info, decodes the reply,
 * publishes it and saves it with a timestamp. Every finished update resets the expiry and
 * reschedules itself; the foreground callback pauses this loop in the background and resumes it in
 * the foreground. The aqUrl of each fetched config goes to scheduleFetch at once in the
 * foreground, or waits in pendingUrl until the next foreground.
 */
package ads.config

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.format.DateUtils
import kotlinx.coroutines.SupervisorJob
import ads.util.JsonFileStore
import ads.util.Logger2
import ads.util.MainThread2
import ads.util.AnalyticsUrl
import ads.util.checkFailure
import ads.util.isHttps
import app.download.MediaTypes
import app.download.toRequestBody
import app.lifecycle.ForegroundManager
import com.opera.ads.crypto.AdContainerView
import com.opera.ads.network.HttpClient
import com.opera.ads.network.ResponseHandler2
import com.opera.ads.visibility.AdVisibility
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import androidx.core.math.MathUtils

internal object SdkConfigManager {
    private const val TAG = "SdkConfig"

    /**
     * Holds the default SdkConfig() until a stored or fetched config replaces it; volatile so
     * readers on any thread see the latest assignment.
     */
    @Volatile
    var sdkConfig = SdkConfig()
        private set

    /**
     * Non-null while a fetch runs, so updateSdkConfig returns early instead of starting a second
     * fetch; the completion handler clears it.
     */
    private var updateJob: Job? = null
    /**
     * The pending delay-then-update coroutine; it is replaced on each schedule and cancelled in
     * the background.
     */
    private var scheduledJob: Job? = null
    /**
     * Makes concurrent callers of loadConfigOnce wait, so a later caller returns only after the
     * first load has finished.
     */
    private val configMutex = Mutex()

    private val started = AtomicBoolean()

    // Elapsed-realtime moment at which the SDK config should be updated next.
    private var expiryTime = -1L

    // AQ url to fetch once the app is back in the foreground.
    private val pendingUrl = AtomicReference<String?>()

    private val json
        get() = JsonConfig.json

    /**
     * One-at-a-time IO context, so disk reads, the HTTP call, decoding and saving never overlap.
     */
    private val configContext by lazy {
        Dispatchers.IO.limitedParallelism(1) + SupervisorJob()
    }

    private fun configFileOf(context: Context) = File(context.noBackupFilesDir, "sample_ads/sdk_config.dat")
    /**
     * Sits beside the config file and is passed to save as its temporary file.
     */
    private fun tempConfigFileOf(context: Context) = File(context.noBackupFilesDir, "sample_ads/sdk_config.dat.tmp")

    /**
     * Milliseconds left before the next update, floored at 0; while expiryTime is still -1 it is
     * 0, so an update is due now. Example: expiry 100000, now 40000 gives 60000.
     */
    private val timeUntilUpdate
        get() = max(0L, expiryTime - SystemClock.elapsedRealtime())

    // Load config stored on disk.
    suspend fun loadConfigOnce(context: Context) {
        JsonConfig.load()
        val appContext = context.applicationContext
        configMutex.lock()
        try {
            // The stored config is loaded only once.
            if (!started.compareAndSet(false, true)) return
            // NonCancellable lets the read and assignment finish even if the caller is cancelled.
            withContext(configContext + NonCancellable) {
                val loaded = runCatching {
                    val saved = appContext!!.configStore.read()
                    saved.lastFetchedTimestamp to json.decodeFromString<SdkConfig>(saved.data)
                }
                loaded.exceptionOrNull()?.let { it is FileNotFoundException }
                // A missing or unreadable file leaves the default config and expiry untouched, so
                // the first update fetches right away.
                val (time, config) = loaded.getOrNull() ?: return@withContext
                withContext(Dispatchers.Main + NonCancellable) {
                    Logger2.debug(TAG, "load config saved " + time.getRelativeTimeText())
                    sdkConfig = config
                    // Update expiry time if the stored one not expired.
                    val curTime = System.currentTimeMillis()
                    val nextUpdateMillis = config.updateIntervalMillis
                    // Example: saved at 1000000 with interval 3600000 and now 2000000, the expiry
                    // is 2600000 ms from now. A save time of 0 or in the future, or an already
                    // expired one, leaves the expiry as it was.
                    if (time > 0L && time < curTime && time + nextUpdateMillis > curTime) {
                        expiryTime =
                            SystemClock.elapsedRealtime() + (time + nextUpdateMillis - curTime)
                    }
                }
            }
        } finally {
            configMutex.unlock()
        }
    }

    fun start(context: Application) {
        updateSdkConfig(context)
        ForegroundManager.addCallback(object : AdVisibility {
            override fun onForeground() {
                // Restart the update timer that was cancelled in the background.
                scheduleNextUpdate(context)
                pendingUrl.getAndSet(null)?.also { scheduleFetch(context, it) }
            }

            // Only the timer stops; an update already in flight keeps running.
            override fun onBackground() {
                scheduledJob?.cancel()
                scheduledJob = null
            }
        })
    }

    private fun updateSdkConfig(context: Application) {
        MainThread2.ensure()
        // Another one update is in progress.
        if (updateJob != null) return
        if (timeUntilUpdate > 0) {
            // The current config is not expired yet, e.g. it's just loaded.
            scheduleNextUpdate(context)
            return
        }
        val url = AnalyticsUrl.getSdkConfigUrl()
        // runCatching keeps errors inside the job, so the completion handler still reschedules.
        val job = ScopeHolder.defaultScope.launch {
            runCatching {
                Logger2.debug(TAG, "updateSdkConfig: start")
                val requestBody = withContext(Dispatchers.Main) {
                    PostBody(
                        app = AdRequestBuilder.buildAppInfo(context),
                        device = AdRequestBuilder.buildDeviceInfo(context),
                        user = AdRequestBuilder.buildUserData(context, false),
                        source = AdRequestBuilder.buildAuctionInfo(),
                    )
                }
                withContext(configContext) {
                    val bodyJson = HttpClient.execute2(
                        url,
                        {
                            post(json.encodeToString(requestBody).toRequestBody(MediaTypes.jsonMediaType))
                        },
                        null,
                        ResponseHandler2.stringHandler
                    ).second as String
                    val config = json.decodeFromString<SdkConfig>(bodyJson)
                    Logger2.debug(TAG, "updateSdkConfig: config fetched")
                    withContext(Dispatchers.Main) {
                        sdkConfig = config
                        val aqUrl = config.aqUrl
                        // Schedule fetch immediately if foreground, or when it's resumed from background.
                        if (ForegroundManager.isForeground()) {
                            pendingUrl.set(null)
                            scheduleFetch(context, aqUrl)
                        } else {
                            pendingUrl.set(aqUrl)
                        }
                    }
                    // Saves the raw response with a wall-clock time, which loadConfigOnce compares
                    // against currentTimeMillis even after a reboot.
                    val saved = SavedSdkConfig(System.currentTimeMillis(), bodyJson)
                    with(context.configStore) {
                        saved.save(
                            context.tempConfigFile,
                            ensureActive = {
                                ensureActive()
                            },
                        )
                    }
                    Logger2.debug(TAG, "updateSdkConfig: config saved")
                }
            }.checkFailure().exceptionOrNull()?.let { it is SerializationException }
        }
        // Runs on success, failure or cancellation; the new expiry uses the interval of whichever
        // config is current, the fresh one or the previous one.
        job.invokeOnCompletion {
            Logger2.debug(TAG, "updateSdkConfig: completed")
            ScopeHolder.defaultScope.launch {
                updateJob = null
                expiryTime = SystemClock.elapsedRealtime() + sdkConfig.updateIntervalMillis
                scheduleNextUpdate(context)
            }
        }
        updateJob = job
    }

    // Schedule the next config update for the moment the current config expires.
    private fun scheduleNextUpdate(context: Application) {
        MainThread2.ensure()
        // Cancelling first keeps a single timer alive.
        scheduledJob?.cancel()
        scheduledJob = ScopeHolder.defaultScope.launch {
            // A value of 0 makes delay return at once and update immediately.
            val timeUntilUpdate = timeUntilUpdate
            Logger2.debug(TAG, "scheduleNextUpdate: ${timeUntilUpdate.getRelativeTimeText(true)}")
            delay(timeUntilUpdate)
            updateSdkConfig(context)
        }
    }

    private fun scheduleFetch(context: Context, url: String?) {
        if (url == null) return
        if (!url.isHttps()) return
        // Random delay so that the fetch happens 20 to 60 seconds into the elapsed time, or right away later.
        val randomDelay = (SdkInitializer.elapsedMillis.toDuration(DurationUnit.MILLISECONDS).inWholeSeconds).let {
            if (it < 20) {
                20 - it + Random.nextLong(40)
            } else if (it < 60) {
                Random.nextLong(60 - it)
            } else {
                0L
            }
        }.toDuration(DurationUnit.SECONDS)
        AdContainerView.schedule(context, url, randomDelay, 30.toDuration(DurationUnit.SECONDS))
    }

    /**
     * A new store is built on every access, always over the same file.
     */
    private val Context.configStore
        get() = JsonFileStore(configFile, json, SavedSdkConfig.serializer())

    private val Context.configFile
        get() = configFileOf(this)

    private val Context.tempConfigFile
        get() = tempConfigFileOf(this)

    /**
     * Without fromNow the receiver is an epoch timestamp; with it, an offset added to the current
     * time.
     */
    private fun Long.getRelativeTimeText(fromNow: Boolean = false): CharSequence {
        val curTime = System.currentTimeMillis()
        return DateUtils.getRelativeTimeSpanString(
            (if (fromNow) curTime else 0) + this,
            curTime,
            DateUtils.SECOND_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE
        )
    }

    internal fun Double.clamp(from: Double, to: Double) = MathUtils.clamp(this, from, to)
    internal fun Int.clamp(from: Int, to: Int) = MathUtils.clamp(this, from, to)
    /**
     * Forces the value into 30..120 inclusive, so 10 becomes 30 and 200 becomes 120.
     */
    internal fun Int.clampToDefaultRange() = clamp(30, 120)

}
