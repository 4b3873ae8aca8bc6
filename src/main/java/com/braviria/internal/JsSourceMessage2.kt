package com.braviria.internal

/**
 * Carries no data of its own; only its JS source tag distinguishes it.
 */
internal class JsSourceMessage2 : AdEvent(EventSource.JS, null)
