/*
 * Exposes one shared instance that holds a public, mutable raw-typed hash map.
 */
package com.dralanix.uniwebview;

import java.util.HashMap;

public final class TaskRegistry {

    public final HashMap map = new HashMap();

    public static final TaskRegistry instance = new TaskRegistry();
}
