package com.braviria.internal.identifier

/**
 * An identifier source that a module registers with the SDK: the last id it got, a request for
 * it, and whether it is available and limits ad tracking.
 */
interface IdProvider {
    val idLast: String?
    val isAvailable: Boolean
    val isLimitAdTracking: Boolean
    suspend fun getOrRequest(): IdInfo?

    class IdInfo(val id: String, val isLimitAdTracking: Boolean)
}
