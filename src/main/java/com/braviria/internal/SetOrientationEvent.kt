/*
 * JS-sourced ad event that carries the requested orientation for the ad.
 */
package com.braviria.internal

internal class SetOrientationEvent(val orientation: Orientation) : AdEvent(EventSource.JS)
