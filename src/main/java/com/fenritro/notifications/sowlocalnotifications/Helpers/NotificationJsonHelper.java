/*
 * Wraps org.json parsing and array lookup so malformed JSON yields null instead of a thrown
 * JSONException.
 */
package com.fenritro.notifications.sowlocalnotifications.Helpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJsonHelper
{
    public static JSONArray getJsonArray(String value)
    {
        try { return new JSONArray(value); } catch (JSONException ignored) {}
        return null;
    }

    public static JSONObject getJsonArrayObject(JSONArray jsonArray, int index)
    {
        // Returns null when the index is out of range or the element there is not an object, so
        // callers must null-check.
        try { return jsonArray.getJSONObject(index); } catch (JSONException ignored) {}
        return null;
    }

    public static JSONObject getJsonObject(String value)
    {
        try { return new JSONObject(value); } catch (JSONException ignored) {}
        return null;
    }
}
