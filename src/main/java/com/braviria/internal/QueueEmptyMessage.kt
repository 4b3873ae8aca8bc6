/*
 * Supplies the log text noting that the queue is currently empty.
 */
package com.braviria.internal

internal object QueueEmptyMessage : () -> String {
    override fun invoke(): String {
        return "Queue is empty right now."
    }
}
