/*
 * AdEvent with the JS source and null as its second argument.
 */
package com.braviria.internal

class JsErrorEvent : AdEvent(EventSource.JS, null)
