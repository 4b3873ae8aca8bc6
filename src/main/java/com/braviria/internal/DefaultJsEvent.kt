/*
 * Ad event from the JS source that carries no payload.
 */
package com.braviria.internal

class DefaultJsEvent : AdEvent(EventSource.JS)
