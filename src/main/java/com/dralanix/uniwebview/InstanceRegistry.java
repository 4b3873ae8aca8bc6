/*
 * Exposes one shared, untyped HashMap through a single static instance.
 */
package com.dralanix.uniwebview;

import java.util.HashMap;

public final class InstanceRegistry {

    public static final InstanceRegistry INSTANCE = new InstanceRegistry();

    public final HashMap store = new HashMap();
}
