/*
 * Holds the close button setting of the phone header and writes it as the "header" object inside
 * MobileSettings.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import org.json.JSONException;
import org.json.JSONObject;

/** The pay station's header on phones. */
public final class UiMobileProjectSettingHeader {
    private final boolean closeButton;
    @NonNull private final String closeButtonIcon;

    public UiMobileProjectSettingHeader(boolean closeButton, @NonNull String closeButtonIcon) {
        this.closeButton = closeButton;
        this.closeButtonIcon = closeButtonIcon;
    }

    @NonNull public String getCloseButtonIcon() { return closeButtonIcon; }

    @NonNull
    JSONObject toJson() throws JSONException {
        // Both keys are always written, the icon even when the close button is off.
        return new JSONObject().put("close_button", closeButton).put("close_button_icon", closeButtonIcon);
    }
}
