package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers the request ids that a format object has already sent to a network load, so that the
 * load's callback, which re-enters with the same id, reports a no-fill instead of loading again.
 */
object AdRequestChecker {

    private val requestedIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Returns true when the id was requested before; the first call records it and returns false. */
    fun isRequested(adRequestId: String): Boolean = !requestedIds.add(adRequestId)

    /** Returns true when the id was requested before, without recording it. */
    fun isLoaded(adRequestId: String): Boolean = requestedIds.contains(adRequestId)
}
