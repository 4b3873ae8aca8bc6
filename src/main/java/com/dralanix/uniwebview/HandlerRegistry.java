/*
 * Provides one shared instance exposing a mutable raw-typed hash map.
 */
package com.dralanix.uniwebview;

import java.util.HashMap;

public final class HandlerRegistry {

    public final HashMap map = new HashMap();

    public static final HandlerRegistry instance = new HandlerRegistry();
}
