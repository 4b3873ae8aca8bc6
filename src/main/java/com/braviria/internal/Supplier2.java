/*
 * Single-method supplier returning an untyped value on each call.
 */
package com.braviria.internal;

public interface Supplier2 {
    Object get();
}
