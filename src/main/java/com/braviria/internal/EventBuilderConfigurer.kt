package com.braviria.internal

/**
 * Base configurer runs first; params is omitted when null or empty.
 */
internal fun eventRequestConfigurer(
    event: AnalyticsEvent,
    builderConfigurer: RequestBuilder.() -> Unit
): RequestBuilder.() -> Unit = {
    builderConfigurer(this)
    body.put("name", event.name)
    body.put("tsMs", event.timestamp)
    body.put("idEvent", event.id)
    if (!event.params.isNullOrEmpty()) body.put("params", event.params)
}
