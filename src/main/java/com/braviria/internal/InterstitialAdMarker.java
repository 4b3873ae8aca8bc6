/*
 * Empty class used as the type of InterstitialAdImpl's static MARKER.
 */
package com.braviria.internal;

public final class InterstitialAdMarker {
}
