/*
 * Base for bridge events: a fixed name plus a fresh, initially empty JSON payload per instance.
 */
package com.braviria.internal;

import org.json.JSONObject;

public abstract class JsonEvent {
    public final String name;
    public final JSONObject payload;

    public JsonEvent(String name) {
        this.name = name;
        this.payload = new JSONObject();
    }
}
