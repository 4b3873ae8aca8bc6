package com.braviria.internal

/**
 * Collects config updates from the owner's config manager.
 */
internal class ConfigFlowCollector(
    private val owner: ConfigFlowOwner,
) {
    suspend fun collect() {
        // Suspends while the flow emits; each value goes to ConfigCollectAction.
        owner.configManager.sharedUpdates.collect(ConfigCollectAction(owner))
    }
}
