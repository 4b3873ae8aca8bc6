package com.braviria.internal

/**
 * Event marked as coming from JS, with its second field null.
 */
internal class JsSourceEvent4 : AdEvent(EventSource.JS, null)
