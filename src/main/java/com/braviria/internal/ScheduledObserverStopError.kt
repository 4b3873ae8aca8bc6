/*
 * Supplies the debug log message used when stopping scheduledObserver fails.
 */
package com.braviria.internal

internal object ScheduledObserverStopError : () -> String {
    override fun invoke() = "Couldn't stop scheduledObserver"
}
