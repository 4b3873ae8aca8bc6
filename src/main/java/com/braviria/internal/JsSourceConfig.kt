package com.braviria.internal

/**
 * A AdEvent fixed to the JS event source, adding nothing else.
 */
internal class JsSourceConfig : AdEvent(EventSource.JS)
