/*
 * Collects the owner's config manager events with a StatusCollector, suspending until that flow
 * ends.
 */
package com.braviria.internal

internal class StatusFlowCollector(private val owner: BraviriaMediationAdapter) {

    suspend fun collect() {
        owner.configManager.events.collect(StatusCollector(owner))
    }
}
