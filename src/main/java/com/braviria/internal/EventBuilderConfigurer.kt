/*
 * Wraps a request configurer, then adds an analytics event's name, timestamp and id to the POST
 * parameters.
 */
package com.braviria.internal

internal fun eventRequestConfigurer(
    event: AnalyticsEvent,
    builderConfigurer: PendingRequest.() -> Unit
): PendingRequest.() -> Unit = {
    builderConfigurer(this)
    postParams.put("name", event.name)
    postParams.put("tsMs", event.timestamp)
    postParams.put("idEvent", event.id)
    if (!event.params.isNullOrEmpty()) postParams.put("params", event.params)
}
