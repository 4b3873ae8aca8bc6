/*
 * Exposes a single shared instance whose hash map is public and mutable.
 */
package com.dralanix.uniwebview;

import java.util.HashMap;

public final class ViewRegistry {

    public final HashMap map = new HashMap();
    public static final ViewRegistry instance = new ViewRegistry();
}
