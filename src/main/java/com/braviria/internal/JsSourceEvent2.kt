package com.braviria.internal

/**
 * Event whose byte source is always ByteSource.JS.
 */
internal class JsSourceEvent2: BaseSource(ByteSource.JS)
