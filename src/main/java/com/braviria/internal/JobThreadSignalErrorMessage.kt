/*
 * Message supplier for logging that returns fixed text for a failed job-thread signal.
 */
package com.braviria.internal

internal object JobThreadSignalErrorMessage : ()->String {
    override fun invoke(): String = "JobThread signal failed"

}
