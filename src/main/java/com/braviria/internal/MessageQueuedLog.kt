/*
 * Builds a log message for a message that was added to the queue.
 */
package com.braviria.internal

class MessageQueuedLog(private val message: AdMessage) : Function0<String> {

    override fun invoke() = "Message was added to queue: $message"
}
