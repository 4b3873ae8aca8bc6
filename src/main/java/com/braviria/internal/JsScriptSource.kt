/*
 * An ad event whose source is always EventSource.JS.
 */
package com.braviria.internal

class JsScriptSource : AdEvent(EventSource.JS)
