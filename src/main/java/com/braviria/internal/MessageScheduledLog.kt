/*
 * Builds a log message for an ad message deferred to the given scheduled time.
 */
package com.braviria.internal

internal class MessageScheduledLog(private val scheduledTime: Long, private val message: AdMessage) :
    () -> String {

    override fun invoke(): String =
        "Message is scheduled for another time($scheduledTime): $message"
}
