/*
 * Builds a log message for a message that could not be queued.
 */
package com.braviria.internal

class MessageQueueErrorLog(val message: AdMessage) : Function0<String> {

    override fun invoke() = "Couldn't add message to queue: $message"
}
