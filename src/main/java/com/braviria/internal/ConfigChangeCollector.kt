/*
 * Applies each emitted configuration to logging. The composite logger follows the debug flag, and
 * the SDK logger's debug mode follows the remote debug state, which counts as off when absent.
 * When on, the flush timer starts; when off, pending logs are cleared under their lock and the
 * timer stops.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class ConfigChangeCollector(private val configManager: BraviriaSdk) : FlowCollector<ConfigResolver> {

    override suspend fun emit(value: ConfigResolver) {
        val config = value
        val braviriaLogger = configManager.logger
        CompositeLogger.setEnabled(config.isDebugEnabled)
        val debugModeEnabled = config.remoteConfig?.debugState?.value ?: false
        braviriaLogger.debugMode = debugModeEnabled
        if (debugModeEnabled) {
            braviriaLogger.flushTimer.ensureStarted()
        } else {
            synchronized(braviriaLogger.pendingLogs) { braviriaLogger.pendingLogs.clear() }
            braviriaLogger.flushTimer.stop()
        }
    }
}
