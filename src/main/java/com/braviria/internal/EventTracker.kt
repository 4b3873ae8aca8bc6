package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Queues analytics events on sendingQueue. Network failures become events only when remote config
 * enables them.
 */
internal class EventTracker(
    private val config: ConfigResolver,
    private val sendingQueue: SendingQueue,
) : CoroutineScope {
    override val coroutineContext: CoroutineContext =
        Job() + CoroutineName("EventTracker") + MainThreads.defaultDispatcher.value

    /**
     * The failure is always logged. An event is tracked only for the two tracking kinds, when the
     * matching flag is true and a URL is present.
     */
    fun trackError(message: AdFormat3, error: HttpException) {
        Logger.Tag.EVENT.report(NetworkErrorLogMessage(message, error))

        val typed = when (message.kind) {
            AdFormat3.TypedExtra.VideoEventTracking -> {
                val url = message.endpoint
                // A missing remote config or flag counts as disabled.
                if (config.remoteConfig?.trackServerCallErrors?.value == true &&
                    !url.isNullOrEmpty()
                ) {
                    val code = error.code
                    // A null error message is sent as "Unknown".
                    val reason = error.message ?: "Unknown"
                    AnalyticsEvent(
                        name = "error_server_call",
                        additional = mapOf(
                            "url" to url,
                            "errorCode" to code,
                            "errorReason" to reason,
                        ),
                    )
                } else {
                    null
                }
            }

            AdFormat3.TypedExtra.UrlClickTracking -> {
                val url = message.url
                if (config.remoteConfig?.trackUrlOpenErrors?.value == true &&
                    url != null
                ) {
                    val code = error.code
                    val reason = error.message ?: "Unknown"
                    AnalyticsEvent(
                        name = "error_url_open",
                        additional = mapOf(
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

        val builder = MessageBuilder()
        // Applies all nested configurers to builder in one call and tags the message with the
        // action "event".
        ActionMessageConfigurer(EventMessageConfigurer(TrackerMessageConfigurer(this), event), "event").invoke(builder)
        val message = AdFormat3(builder)

        // Saving runs in sendingQueue's scope, so trackEvent returns without waiting for it.
        sendingQueue.launch { SaveMessageCoroutine(sendingQueue, message)() }
    }
}
