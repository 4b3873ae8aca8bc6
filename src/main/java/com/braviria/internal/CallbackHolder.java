/*
 * Mutable pair of an integer state and a two-argument callback.
 */
package com.braviria.internal;

import kotlin.jvm.functions.Function2;

public final class CallbackHolder {
    public int state;
    public Function2 callback;
}
