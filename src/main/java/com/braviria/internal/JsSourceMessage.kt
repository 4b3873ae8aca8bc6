/*
 * Defines an ad event whose source is fixed to EventSource.JS, with no other data.
 */
package com.braviria.internal

internal class JsSourceMessage : AdEvent(EventSource.JS)
