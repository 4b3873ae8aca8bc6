/*
 * Keeps an insertion-ordered map in a static field, shared by the whole class rather than by each
 * instance.
 */
package com.dralanix.uniwebview;

import java.util.LinkedHashMap;

public final class PluginRegistry {

    public static final PluginRegistry instance = new PluginRegistry();

    public static final LinkedHashMap entries = new LinkedHashMap();
}
