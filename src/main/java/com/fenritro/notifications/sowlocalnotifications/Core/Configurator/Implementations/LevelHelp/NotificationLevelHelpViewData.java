/*
 * Holds the title, message, small icon id and a list of words for a level-help notification, read
 * from a JSON object by key.
 */
package com.fenritro.notifications.sowlocalnotifications.Core.Configurator.Implementations.LevelHelp;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationLevelHelpViewData {
    public String title;
    public String message;
    public String smallIconId;
    public String[] words;

    public NotificationLevelHelpViewData(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        message = jsonObject.optString("message");
        smallIconId = jsonObject.optString("smallIconId");
        // optJSONArray returns null when "words" is missing or is not an array; GetWords turns
        // that into an empty array.
        words = GetWords(jsonObject.optJSONArray("words"));
    }

    private String[] GetWords(JSONArray jsonArray) {
        // Returning an empty array instead of null means words is never null.
        if (jsonArray == null) {
            return new String[0];
        }

        String[] words = new String[jsonArray.length()];

        for (int wordIndex = 0; wordIndex < jsonArray.length(); ++wordIndex) {
            // optString gives each element's text, so ["sea", 5] becomes {"sea", "5"}.
            String word = jsonArray.optString(wordIndex);
            words[wordIndex] = word;
        }

        return words;
    }
}
