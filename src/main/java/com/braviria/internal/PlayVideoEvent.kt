/*
 * AdEvent from EventSource.JS, created with null as its second argument.
 */
package com.braviria.internal

internal class PlayVideoEvent : AdEvent(EventSource.JS, null)
