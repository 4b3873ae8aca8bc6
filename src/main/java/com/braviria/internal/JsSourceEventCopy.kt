/*
 * A separate AdEvent subclass built the same way: source EventSource.JS and a null second
 * argument.
 */
package com.braviria.internal

internal class JsSourceEventCopy : AdEvent(EventSource.JS, null)
