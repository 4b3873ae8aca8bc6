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
    val viewRegistries = ConcurrentHashMap<String, ViewRegistry>()

    // Adds the view with a false flag to the registry of the current key
    fun addView(view: Any) {
        try {
            // getOrPut creates the registry the first time a key is used.
            viewRegistries.getOrPut(sdkName.get()) { ViewRegistry() }.views[view] = false
        } catch (exception: Throwable) {
            ErrorLogger.reportError(
                stackTrace = exception.stackTraceToString(),
                eventNature = "ADD_ACTIVITY_AD_VIEW_EXCEPTION"
            )
        }
    }

    // Returns the first flag stored for the view, or true if none is stored
    fun isVisible(view: Any): Boolean {
        try {
            // ConcurrentHashMap has no defined iteration order. If a view is held in several
            // registries, which flag is returned is not fixed.
            for ((_, viewRegistry) in viewRegistries) {
                viewRegistry.views[view]?.let {
                    return it
                }
            }
        } catch (exception: Throwable) {
            ErrorLogger.reportError(
                stackTrace = exception.stackTraceToString(),
                eventNature = "GET_ACTIVITY_AD_VIEW_EXCEPTION"
            )
        }
        // A view that was never added, or a failure above, counts as visible.
        return true
    }

    // Removes the view from every registry
    fun removeView(view: Any) {
        try {
            for ((_, viewRegistry) in viewRegistries) {
                viewRegistry.views.remove(view)
            }
        } catch (exception: Throwable) {
            ErrorLogger.reportError(
                stackTrace = exception.stackTraceToString(),
                eventNature = "REMOVE_ACTIVITY_AD_VIEW_EXCEPTION"
            )
        }
    }
}
