/*
 * Native-source ad event that carries an orientation and an exact-orientation state.
 */
package com.braviria.internal

internal class OrientationEvent(
    val orientation: Orientation,
    val exactOrientation: AdState
) : AdEvent(EventSource.NATIVE)
