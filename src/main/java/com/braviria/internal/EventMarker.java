/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.braviria.internal;

public interface EventMarker {
}
