/*
 * An ad event whose source is JavaScript, built with a null second argument.
 */
package com.braviria.internal

internal class ShowVideoEvent : AdEvent(EventSource.JS, null)
