/*
 * Watches an ad's video player and, when the player is unmuted, sends the ad's params onward with
 * the player's video URL filled in. Registered events drive the flow: player data attaches a
 * listener through playerMuter, and params and player info each land in their own
 * MutableStateFlow. A coroutine combines the two flows and dispatches once both hold values. Every
 * end path calls stop(): null input, muted player, blocked or closed ad, coroutine error, or a
 * finished dispatch. stop() then cancels the job, releases the muter and drops the flows and event
 * bus.
 */
package p.haeg.config

import Y4.F_2
import android.net.Uri
import com.appharbr.sdk.engine.AdBlockReason
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class AdPlayerController(
    private val coroutineScope: CoroutineScope,
    private var eventBus: EventBus?,
    private var playerMuter: PlayerMuter?,
) : BaseAdController() {

    private var collectJob: Job? = null
    /**
     * Starts as null so the combine below holds back until onParamsReady stores a value; the field
     * itself is nulled on release so later writes are dropped.
     */
    private var paramsFlow: MutableStateFlow<Params?>? = MutableStateFlow(null)
    private var playerInfoFlow: MutableStateFlow<PlayerInfo?>? = MutableStateFlow(null)
    private val exceptionHandler: CoroutineExceptionHandler = ErrorHandler()

    override fun fillEventsData() {
        // Each entry maps an event type to its handler; params and player data may arrive in
        // either order, since both land in flows.
        getEventsData().add(EventEntry(EventType.ON_AD_PLAYER_DATA_READY, ::onPlayerDataReady))
        getEventsData().add(EventEntry(EventType.ON_PARAMS_READY, ::onParamsReady))
        getEventsData().add(EventEntry(EventType.ON_AD_BLOCKED, ::onAdBlocked))
        getEventsData().add(EventEntry(EventType.ON_AD_CLOSED, ::onAdClosed))
    }

    /**
     * Returns null when the SDK is disabled, player monitoring is off or no muter was given.
     * Otherwise it runs the base create and returns this controller.
     */
    override fun create(onDoneCallback: () -> Unit): BaseAdController? {
        with(SdkSettings.instance) {
            if (!isDisabled() && PlayerMonitoring.isEnabled() && playerMuter != null) {
                super.create(onDoneCallback)
                return this@AdPlayerController
            }
            return null
        }
    }

    override fun <T : Any?> prepareAction(
        data: Any?,
        onResult: ((T) -> Unit)?,
    ) {
        // onResult is ignored; the result leaves through dispatchParams and EventPublisher
        // instead.
        attachPlayer(data)
    }

    private fun onPlayerDataReady(data: Any?) {
        performAction(data)
    }

    private fun onParamsReady(params: Params?) {
        paramsFlow?.value = params
    }

    /**
     * A blocked or closed ad ends player monitoring and releases everything.
     */
    private fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        stop()
    }

    private fun onAdClosed(data: Any?) {
        stop()
    }

    override fun stop() {
        releaseResources()
    }

    private fun attachPlayer(data: Any?) {
        when (data) {
            // Null data stops at once; a null playerMuter (already released) reaches the trailing
            // ?: stop() instead.
            null -> stop()
            else -> playerMuter?.apply {
                addPlayerListener(
                    data,
                    object : PlayerInfoListener {
                        override fun onPlayerResultsAvailable(playerInfo: PlayerInfo?) {
                            if (playerInfo == null) {
                                stop()
                                return
                            }
                            // Duration is fired before the mute check, so it is reported even for
                            // a muted player.
                            getEventBus()?.fire(
                                EventType.ON_PLAYER_DURATION_READY,
                                playerInfo.duration(),
                            )
                            // Only an UnMuted player moves on to dispatch; any other mute state
                            // ends the controller.
                            if (playerInfo.muteState() == MuteState.UnMuted) {
                                playerInfoFlow?.value = playerInfo
                                startCollecting()
                            } else {
                                stop()
                            }
                        }
                    },
                )
            }
                ?: stop()
        }
    }

    // Waits until both the params and the player info are available, then forwards the params once.
    private fun startCollecting() {
        when {
            // Null flows mean releaseResources already ran, so there is nothing to collect.
            playerInfoFlow == null || paramsFlow == null -> stop()
            else ->
                collectJob =
                    coroutineScope
                        .launch(exceptionHandler) {
                            playerInfoFlow?.let { playerFlow ->
                                collectJob?.ensureActive()
                                // combine emits whenever either flow changes, but yields a pair
                                // only when both are non-null. Example: params set first gives
                                // (params, null), which maps to null and is filtered out; when
                                // player info arrives, the pair passes, and first() takes it and
                                // stops collecting.
                                val result =
                                    paramsFlow
                                        ?.combine(playerFlow) { params, playerInfo ->
                                            collectJob?.ensureActive()
                                            if (params != null && playerInfo != null) {
                                                Pair(params, playerInfo)
                                            } else {
                                                null
                                            }
                                        }?.filterNotNull()
                                        ?.first()
                                // Keeps this coroutine's Job so the TaskRunner block can check for
                                // cancellation. If stop() cancelled it in the meantime,
                                // ensureActive throws before dispatchParams runs.
                                val job = coroutineContext[Job]
                                TaskRunner.run {
                                    result?.let { (params, playerInfo) ->
                                        if (isValidUrl(playerInfo.videoUrl())) {
                                            params.setVideoUrl(playerInfo.videoUrl())
                                        }
                                        job?.ensureActive()
                                        dispatchParams(params)
                                    }
                                }
                            }
                        }
        }
    }

    private fun isValidUrl(videoUrl: String?): Boolean {
        // A relative string such as "v.mp4" parses with a null scheme, so it counts as invalid.
        val scheme = videoUrl?.let { Uri.parse(it) }?.scheme
        return !scheme.isNullOrBlank() && scheme != "file"
    }

    private fun dispatchParams(params: Params) {
        coroutineScope
            .launch(F_2.b()) {
                EventPublisher.publish(ParamsEvent(params))
                // Publishing is the last step, so the controller tears itself down right after
                // sending the params.
                stop()
            }
    }

    override fun releaseResources() {
        // The job is cancelled first so no dispatch follows. Later fields are nulled so a repeated
        // stop() finds nothing to cancel or release.
        collectJob?.cancel()
        collectJob = null
        playerMuter?.release()
        playerMuter = null
        paramsFlow = null
        playerInfoFlow = null
        eventBus = null
        finish()
    }

    fun getEventBus(): EventBus? = eventBus

    /**
     * Installed on the collecting coroutine; any uncaught error is logged and ends the controller
     * instead of leaving it attached.
     */
    private inner class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            AdLog.logException(exception)
            stop()
        }
    }
}
