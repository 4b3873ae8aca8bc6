/*
 * An AdEvent from the JS source with a null second argument and no fields.
 */
package com.braviria.internal

internal class JsEvent2 : AdEvent(
    EventSource.JS,
    null
)
