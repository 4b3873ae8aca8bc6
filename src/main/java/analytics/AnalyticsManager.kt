/*
 * Keeps analytics events in an in-memory queue, stores that queue as a JSON list in the app's
 * no-backup directory, and posts it to the analytics URL. logEvent is the entry point. Its first
 * call loads the stored events, turns sending on and registers foreground and background
 * callbacks. Every call after that schedules a save and a send. A send runs with retries, and when
 * it succeeds the posted events are dropped and a save runs at once. Saves and loads go one at a
 * time through a single-thread dispatcher, and a queue generation number keeps older snapshots
 * from overwriting newer ones.
 */
package analytics

import ads.config.AdRequestBuilder
import ads.config.JsonConfig
import ads.config.ScopeHolder
import ads.config.SdkInitializer
import ads.util.AnalyticsUrl
import ads.util.JsonFileStore
import ads.util.MainThread2
import ads.util.checked
import app.download.GzipRequestInterceptor
import app.download.MediaTypes
import app.download.toRequestBody
import app.lifecycle.ForegroundManager
import com.opera.ads.visibility.AdVisibility
import com.opera.ads.network.ResponseHandler2
import com.opera.ads.network.HttpClient
import com.opera.ads.storage.StoreFormatException
import com.opera.ads.state.AdStateStore
import android.app.Application
import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

internal object AnalyticsManager : AdStateStore<Event> {
    /**
     * Three states: null means not loaded yet, or the last load failed with an unexpected error.
     * False means a load is running. True means the stored events are loaded and sending is
     * allowed.
     */
    private var sendEnabled: Boolean? = null
    /**
     * Counts scheduleSave calls since the last saveNow. When it reaches 5, the delayed save is
     * skipped and the save happens at once.
     */
    private var undispatchedCount = 0
    private var saveJob: Job? = null
    private var sendJob: Job? = null
    private val eventQueue = EventQueue(500)

    // single-threaded, so saves and loads run in order
    private val writeDispatcher: CoroutineContext by lazy {
        Dispatchers.IO.limitedParallelism(1)
    }

    /**
     * Passing seen as true asks logEvent to force an immediate save and send.
     */
    override fun setSeen(event: Event, seen: Boolean?) {
        logEvent(event, seen)
    }

    /**
     * When shouldTrack is false, a send attempt is launched without waiting for it, if an app
     * context exists.
     */
    override fun isSeen(event: Event): Boolean {
        val result = event.shouldTrack()
        if (!result) {
            ScopeHolder.defaultScope.launch {
                SdkInitializer.appContext?.let { sendWhenReady(it) }
            }
        }
        return result
    }

    /**
     * SupervisorJob keeps one failed or cancelled send job from cancelling the scope used by later
     * sends.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())
    }

    private val json: Json
        get() = JsonConfig.json

    /**
     * A null event, as passed from init, queues nothing and only drives the load, save and send
     * steps.
     */
    private fun logEvent(event: Event?, shouldSend: Boolean?) {
        ScopeHolder.defaultScope.launch {
            logInfo("logEvent", "loaded: $sendEnabled, flush: $shouldSend, event: $event")
            event?.let { eventQueue.add(it.jsonElement) }
            val application = SdkInitializer.appContext ?: return@launch
            val justEnabled = when {
                sendEnabled == null -> {
                    // Set to false before the suspending load, so other logEvent calls during the
                    // load return at the false branch. Their events are still queued, because
                    // eventQueue.add runs first.
                    sendEnabled = false

                    val result = runCatching { load(application) }

                    result.onSuccess { existing ->
                        eventQueue.loadEvents(existing)
                    }.onFailure { error ->
                        logError("load failed", error)
                        // Cancellation is rethrown so the coroutine stops. A missing or malformed
                        // file counts as an empty store and falls through to enabling sending.
                        if (error is CancellationException) throw error
                        if (error is FileNotFoundException) return@onFailure
                        if (error is StoreFormatException) return@onFailure
                        // Other read errors leave the stored file untouched; the next logEvent
                        // loads again.
                        sendEnabled = null
                        return@launch
                    }

                    // Sending is enabled once loaded, or when the file is missing or corrupt, so
                    // such a file never blocks analytics.
                    sendEnabled = true

                    // Registered only once, on the call that turns sending on. Coming to the
                    // foreground starts a send, and going to the background forces a save.
                    ForegroundManager.addCallback(object : AdVisibility {
                        override fun onForeground() {
                            sendWhenReady(application)
                        }

                        override fun onBackground() {
                            scheduleSave(application, true)
                        }
                    })

                    true
                }

                sendEnabled == false -> return@launch
                else -> false
            }
            // The call that turns sending on always forces the save and a send with no initial
            // delay.
            val force = justEnabled || shouldSend == true
            scheduleSave(application, force)
            sendWhenReady(application, force)
        }
    }

    /**
     * Does nothing when the SDK is neither initialized nor initializing.
     */
    fun sendWhenReady(application: Application, force: Boolean = false) {
        with(SdkInitializer) {
            when {
                // immediately send
                isInitialized -> scheduleSend(application, force)

                // send when initialized
                isInitializing -> Runnable {
                    scheduleSend(application, force)
                }.let { runnable -> whenReady(runnable, runnable) }
            }
        }
    }

    private fun scheduleSend(application: Application, force: Boolean) {
        with(eventQueue) {
            logInfo(
                "scheduleSend",
                "events isEmpty: $isEmpty, sendJob: $sendJob"
            )
            MainThread2.ensure()
            // A local copy, so the when below checks one value even if the field changes.
            val sendJob = this@AnalyticsManager.sendJob
            when {
                // A running job is cancelled instead of started again. Its completion handler then
                // clears sendJob and calls sendWhenReady, which starts a new job with the current
                // queue.
                sendJob != null -> sendJob.cancel()
                sendEnabled == true && !isEmpty -> {
                    this@AnalyticsManager.sendJob = scope.launch {
                        runCatching {
                            // The arguments ask for no first delay when forced and 500 otherwise,
                            // growth by a factor of 10 capped at 10_000, and no practical limit on
                            // attempts.
                            retry(
                                initialDelay = if (force) 0 else 500,
                                maxAttempts = Int.MAX_VALUE,
                                maxDelay = 10_000,
                                factor = 10.0
                            ) {
                                val postBody = withContext(Dispatchers.Main) {
                                    logInfo(
                                        "scheduleSend",
                                        "prepare send data for events, modGeneration: ${eventQueue.modGeneration}"
                                    )
                                    // An empty queue ends the attempt with a CancellationException
                                    // instead of posting an empty list.
                                    if (eventQueue.isEmpty) throw CancellationException("No events to send")

                                    // Built under Dispatchers.Main, so the queue snapshot and
                                    // request data are read on the main thread.
                                    PostBody(
                                        app = AdRequestBuilder.buildAppInfo(application),
                                        device = AdRequestBuilder.buildDeviceInfo(application),
                                        user = AdRequestBuilder.buildUserData(application, false),
                                        events = eventQueue.snapshot().filterIsInstance<JsonElement>()
                                    )
                                }
                                logInfo(
                                    "scheduleSend",
                                    "sending data for events, size: ${postBody.events.size}"
                                )
                                HttpClient.execute2(
                                    url = AnalyticsUrl.getAnalyticsLogUrl(),
                                    requestConfigurator = {
                                        post(
                                            json.encodeToString(postBody)
                                                .toRequestBody(MediaTypes.jsonMediaType)
                                        )
                                    },
                                    clientConfigurator = { addInterceptor(GzipRequestInterceptor) },
                                    responseHandler = ResponseHandler2.discardHandler
                                )
                                // Returns exactly the snapshot that was posted. Events added
                                // during the request stay in the queue for the next send.
                                postBody.events
                            }
                        }.checked().onSuccess { posted ->
                            withContext(Dispatchers.Main + NonCancellable) {
                                // NonCancellable lets the removal and the forced save finish even
                                // if the job is cancelled right after a successful post.
                                if (eventQueue.removeEvents(posted)) {
                                    scheduleSave(application, true)
                                }
                            }
                        }
                    }.also {
                        // Runs on success, failure and cancellation alike. The new sendWhenReady
                        // only launches another job when the queue is not empty, so the chain
                        // stops once everything is sent.
                        it.invokeOnCompletion { cause ->
                            logInfo("scheduleSend", "send job completed: $cause")
                            ScopeHolder.defaultScope.launch {
                                AnalyticsManager.sendJob = null
                                sendWhenReady(application)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun scheduleSave(application: Application, force: Boolean) {
        logInfo(
            "scheduleSave",
            "force: $force, undispatched: $undispatchedCount, saveJob: $saveJob"
        )
        MainThread2.ensure()
        undispatchedCount++
        when {
            // Example: four non-forced calls in a row each restart the 5-second timer, and the
            // fifth call saves at once.
            force || undispatchedCount >= 5 -> {
                logInfo("scheduleSave", "saveImmediately()")
                saveNow(application)
            }

            else -> {
                // Restarting the timer delays the save until 5 seconds after the most recent
                // event.
                saveJob?.cancel() // delay is 5 seconds after last event
                saveJob = ScopeHolder.defaultScope.launch {
                    delay(5_000)
                    logInfo("scheduleSave", "saveImmediately() after delay")
                    saveNow(application)
                }
            }
        }
    }

    private fun saveNow(application: Application) {
        // The counter reset and the cancel of a pending delayed save make this save replace any
        // save already scheduled.
        undispatchedCount = 0
        saveJob?.cancel()
        saveJob = ScopeHolder.defaultScope.launch {
            runCatching {
                val changeList = eventQueue.snapshot().filterIsInstance<JsonElement>()
                // The generation is read together with the snapshot, so save can tell whether this
                // snapshot is newer than the last one written.
                val modCount = eventQueue.modGeneration
                save(application, changeList, modCount)
            }.checked().onFailure { error ->
                logError("save failed", error)
            }
        }
    }

    // make persistent, suspends so order is forced
    private suspend fun save(application: Application, changeList: List<JsonElement>, modGeneration: Int) =
        withContext(writeDispatcher) {
            logInfo(
                "save",
                "events: ${changeList.size}, modGeneration: $modGeneration (last: $lastSavedGeneration)"
            )
            // Drops stale snapshots. For example, a save for generation 7 that arrives after
            // generation 8 was written returns here. Because writeDispatcher runs one task at a
            // time, this check and the update below never interleave.
            if (lastSavedGeneration >= modGeneration) return@withContext

            ensureActive()
            createEventStore(application).apply {
                when {
                    // An empty queue deletes the file instead of writing an empty list. The
                    // ensureActive callback lets a cancelled save stop partway through the write.
                    changeList.isEmpty() -> delete()
                    else -> changeList.save(
                        tempEventsFile(application)
                    ) { ensureActive() }
                }
            }
            // Updated only after the write returns without throwing, so a failed write does not
            // block a later save of the same generation.
            lastSavedGeneration = modGeneration
            logInfo("save", "saved successfully, update last modGeneration: $modGeneration")
        }

    private suspend fun load(application: Application): List<JsonElement> =
        withContext(writeDispatcher + NonCancellable) {
            createEventStore(application).read()
        }

    private fun createEventStore(context: Context) =
        JsonFileStore(eventsFile(context), json, ListSerializer(JsonElement.serializer()))

    private fun eventsFile(context: Context): File =
        File(context.noBackupFilesDir, "acme_ads/acme_analytics_events.dat")

    private fun tempEventsFile(context: Context): File =
        File(context.noBackupFilesDir, "acme_ads/acme_analytics_events.dat.tmp")

    @Volatile
    private var lastSavedGeneration = Int.MIN_VALUE

    init {
        SdkInitializer.appContext
        // First access to the object starts the load of the stored events and a forced save and
        // send.
        logEvent(null, true)
    }

}
