package com.braviria.internal

/**
 * Event whose byte source is always EventSource.JS.
 */
internal class JsSourceEvent2: AdEvent(EventSource.JS)
