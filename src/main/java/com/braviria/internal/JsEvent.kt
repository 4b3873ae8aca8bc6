package com.braviria.internal

/**
 * [EventSource.JS] event without flags.
 */
internal class JsEvent(
) : AdEvent(EventSource.JS, null)
