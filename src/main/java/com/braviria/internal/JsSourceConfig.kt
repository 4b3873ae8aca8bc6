package com.braviria.internal

/**
 * A BaseSource fixed to the JS event source, adding nothing else.
 */
internal class JsSourceConfig : BaseSource(EventSource.JS)
