/*
 * Log entry whose equality and hash both depend on the message and the timestamp. Two records with
 * the same text at the same time therefore count as duplicates in sets and maps.
 */
package com.braviria.internal

internal class LogRecord(val msg: String, val timestamp: Long) {
    override fun hashCode(): Int =
        timestamp.hashCode() * 31 + msg.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        return other is LogRecord &&
               this.timestamp == other.timestamp &&
               this.msg == other.msg
    }

    override fun toString(): String =
        "LogRecord(timestamp=$timestamp, msg=$msg)"
}
