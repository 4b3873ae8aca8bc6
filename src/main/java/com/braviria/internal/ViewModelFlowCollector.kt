/*
 * Casts the event tracker to ConfigManager and calls configChanged for each ConfigChanged event.
 */
package com.braviria.internal

internal suspend fun BraviriaSdk.collectViewModelFlow() {
  eventTracker.value.let { it as ConfigManager }.events.collect { event ->
    when (event) {
      ConfigChanged -> {
        configChanged.invoke()
      }
    }
  }
}
