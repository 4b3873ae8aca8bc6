/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.braviria.internal;

public abstract class AdEventBase {
}
