/*
 * AdEvent tagged with EventSource.JS, passing null as its second argument.
 */
package com.braviria.internal

internal class JsSourceEvent : AdEvent(EventSource.JS, null)
