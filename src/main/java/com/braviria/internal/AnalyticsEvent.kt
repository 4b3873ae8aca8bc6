package com.braviria.internal

import java.util.UUID

/**
 * One analytics event as EventTracker sends it to the API's "event" action: name, id, time in ms
 * and its parameters.
 */
internal open class AnalyticsEvent(
    val name: String,
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    params: Map<String, Any?>? = null,
) {
    val params: MutableMap<String, Any?> = params?.toMutableMap() ?: mutableMapOf()

    constructor(name: String, params: Map<String, Any?>?) :
        this(name, UUID.randomUUID().toString(), System.currentTimeMillis(), params)

    override fun toString(): String = "AnalyticsEvent(name=$name, id=$id, timestamp=$timestamp, params=$params)"
}
