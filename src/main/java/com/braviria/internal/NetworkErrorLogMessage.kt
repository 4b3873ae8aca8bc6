package com.braviria.internal

/**
 * Message to log when the event tracking has collected network error.
 */
internal class NetworkErrorLogMessage(
    private val message: AdMessage,
    private val error: HttpException,
) : Function0<String> {

    /**
     * The text is rebuilt on each invoke from both values' toString.
     */
    override fun invoke(): String =
        "EventTracker, tracked network error - message: $message; error: $error"
}
