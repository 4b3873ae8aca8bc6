package com.braviria.internal

/**
 * Event tagged with the JS source, carrying a single enabled flag.
 */
class JsSourceEvent3(val enabled: Boolean) : AdEvent(EventSource.JS)
