package com.braviria.internal

/**
 * [ByteSource.JS] event without flags.
 */
internal class JsEvent(
) : AdEvent(ByteSource.JS, null)
