package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * A view is stored under the key current in sdkName when it is added. Lookups and removals scan
 * every registry, so the view is still found after sdkName changes.
 */
object ActivityAdViewRegistry {

    // Key of the registry that addView writes to
    val sdkName = AtomicReference("crackle")

    // Registries of views, keyed by name
    val viewRegistries = ConcurrentHashMap<String, ActivityAdView>()

    // Adds the view with a false flag to the registry of the current key
    fun addView(view: Any) {
        try {
            // getOrPut creates the registry the first time a key is used.
            viewRegistries.getOrPut(sdkName.get()) { ActivityAdView() }.adViewMap[view] = false
        } catch (exception: Throwable) {
            ErrorLogger.reportError(
                errorMessage = exception.stackTraceToString(),
                type = "ADD_ACTIVITY_AD_VIEW_EXCEPTION"
            )
        }
    }

    // Returns the first flag stored for the view, or true if none is stored
    fun isVisible(view: Any): Boolean {
        try {
            // ConcurrentHashMap has no defined iteration order. If a view is held in several
            // registries, which flag is returned is not fixed.
            for ((_, viewRegistry) in viewRegistries) {
                viewRegistry.adViewMap[view]?.let {
                    return it as Boolean
                }
            }
        } catch (exception: Throwable) {
            ErrorLogger.reportError(
                errorMessage = exception.stackTraceToString(),
                type = "GET_ACTIVITY_AD_VIEW_EXCEPTION"
            )
        }
        // A view that was never added, or a failure above, counts as visible.
        return true
    }

    // Removes the view from every registry
    fun removeView(view: Any) {
        try {
            for ((_, viewRegistry) in viewRegistries) {
                viewRegistry.adViewMap.remove(view)
            }
        } catch (exception: Throwable) {
            ErrorLogger.reportError(
                errorMessage = exception.stackTraceToString(),
                type = "REMOVE_ACTIVITY_AD_VIEW_EXCEPTION"
            )
        }
    }
}
