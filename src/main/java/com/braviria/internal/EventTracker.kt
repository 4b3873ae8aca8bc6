/*
 * Turns analytics events into outgoing messages and hands them to the sending queue. trackError
 * turns an HTTP failure into an event only for Braviria paths or custom URLs. It does so only when
 * the matching remote-config switch is on and the address is present; otherwise it just logs.
 * trackEvent builds a request from the event and launches a save into the sending queue's scope,
 * so it returns before the message is stored.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class EventTracker(
    val config: ConfigResolver,
    internal val sendingQueue: SendingQueue,
) : CoroutineScope {
    /**
     * The tracker has its own scope, used here only for the collector started at construction.
     */
    override val coroutineContext: CoroutineContext =
        Job() + CoroutineName("EventTracker") + MainThreads.defaultDispatcher.value

    init {
        // Messages the queue gave up on come back here as the queue's failures.
        launch { SharedFlowCollectorCoroutine(this@EventTracker)() }
    }

    fun trackError(message: AdMessage, error: HttpException) {
        Logger.Tag.EVENT.report(NetworkErrorLogMessage(message, error))

        // For example, a BRAVIRIA message with a non-empty path that fails with code 500 and no
        // message becomes error_server_call with errorReason "Unknown".
        val typed = when (message.type) {
            AdUrlSource.BRAVIRIA -> {
                val url = message.path
                if (config.remoteConfig?.eventsErrorServerCallEnabled?.value == true &&
                    !url.isNullOrEmpty()
                ) {
                    val code = error.code
                    val reason = error.message ?: "Unknown"
                    AnalyticsEvent(
                        name = "error_server_call",
                        params = mapOf(
                            "url" to url,
                            "errorCode" to code,
                            "errorReason" to reason,
                        ),
                    )
                } else {
                    null
                }
            }

            AdUrlSource.CUSTOM_URL -> {
                val url = message.url
                // A null remote config, a null flag or false all count as disabled.
                if (config.remoteConfig?.backgroundUrlErrors?.value == true &&
                    url != null
                ) {
                    val code = error.code
                    val reason = error.message ?: "Unknown"
                    AnalyticsEvent(
                        name = "error_url_open",
                        params = mapOf(
                            "url" to url.toString(),
                            "errorCode" to code,
                            "errorReason" to reason,
                        ),
                    )
                } else {
                    null
                }
            }

            else -> null
        } ?: return

        trackEvent(typed)
    }

    fun trackEvent(event: AnalyticsEvent) {
        Logger.Tag.EVENT.report(TrackEventLogMessage(event))

        val builder = PendingRequest()
        ActionParamsBuilder(eventRequestConfigurer(event, EventConfigApplier(this)), "event").invoke(builder)
        val message = AdMessage(builder)

        // The save runs in the queue's coroutine scope, not the tracker's.
        sendingQueue.launch { SaveMessageCoroutine(sendingQueue, message)() }
    }
}
