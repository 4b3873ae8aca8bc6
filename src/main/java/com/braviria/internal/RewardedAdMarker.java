/*
 * Empty class used as the type of RewardedAdImpl's static MARKER.
 */
package com.braviria.internal;

public final class RewardedAdMarker {
}
