/*
 * Bundles a concurrent key-value map with an atomic flag that starts true.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Defaults are built per instance, so holders never share one map or flag.
 */
public data class ActivityAdView(
    val adViewMap: ConcurrentHashMap<Any, Any> = ConcurrentHashMap<Any, Any>(),
    val isFirstTime: AtomicBoolean = AtomicBoolean(true)
)
