/*
 * Builds a log message saying the GAID is unavailable, including its cause.
 */
package com.braviria.internal

class GaidUnavailableMessage(private val cause: Throwable) : () -> String {

    override fun invoke(): String = "GAID is not available: cause: $cause"
}
