/*
 * An ad event carrying a URI string, marked as coming from JS.
 */
package com.braviria.internal

internal class UriSourceEvent(val uri: String) : AdEvent(EventSource.JS)
