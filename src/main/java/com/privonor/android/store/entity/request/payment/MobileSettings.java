/*
 * Phone settings of the pay station, written by toJson as one JSON object with the header's own
 * toJson nested under "header".
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/** The pay station's look on phones; the no-argument form holds the defaults. */
public final class MobileSettings {
    @Nullable private final String mode;
    @NonNull private final UiMobileProjectSettingHeader header;
    @Nullable private final String footer;

    public MobileSettings() {
        // The defaults leave mode and footer null and turn the close button on with the icon
        // "cross".
        this(null, new UiMobileProjectSettingHeader(true, "cross"), null);
    }

    public MobileSettings(@Nullable String mode, @NonNull UiMobileProjectSettingHeader header, @Nullable String footer) {
        this.mode = mode;
        this.header = header;
        this.footer = footer;
    }

    @Nullable public String getMode() { return mode; }
    @Nullable public String getFooter() { return footer; }

    @NonNull
    JSONObject toJson() throws JSONException {
        // JSONObject.put removes the key when the value is null, so a null mode or footer leaves
        // its key out rather than writing JSON null.
        return new JSONObject().put("mode", mode).put("header", header.toJson()).put("footer", footer);
    }
}
