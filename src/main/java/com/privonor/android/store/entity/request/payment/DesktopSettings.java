/*
 * Wraps a desktop header setting and writes it as JSON under the key "header". The no-argument
 * constructor fills the header with a fixed set of values.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import org.json.JSONException;
import org.json.JSONObject;

/** The pay station's look on desktops; the no-argument form holds the defaults. */
public final class DesktopSettings {
    @NonNull private final UiDesktopProjectSettingHeader header;

    public DesktopSettings() {
        this(new UiDesktopProjectSettingHeader(true, true, true, true, "normal", true, "cross"));
    }

    public DesktopSettings(@NonNull UiDesktopProjectSettingHeader header) {
        this.header = header;
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("header", header.toJson());
    }
}
