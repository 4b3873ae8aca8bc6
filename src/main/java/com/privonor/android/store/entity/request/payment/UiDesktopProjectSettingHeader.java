/*
 * Holds the desktop header switches of the pay station and writes them as one JSON object; all
 * seven keys are always present, since every field is a primitive or marked non-null.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import org.json.JSONException;
import org.json.JSONObject;

/** The pay station's header on desktops. */
public final class UiDesktopProjectSettingHeader {
    /**
     * Written under the key "is_visible", unlike the other flags, which keep their own names in
     * snake case.
     */
    private final boolean visible;
    private final boolean visibleLogo;
    private final boolean visibleName;
    private final boolean visiblePurchase;
    @NonNull private final String type;
    /**
     * The icon is sent whether or not the close button is turned on.
     */
    private final boolean closeButton;
    @NonNull private final String closeButtonIcon;

    /**
     * The six flags and strings come in the same order as the JSON keys; swapping two booleans
     * still compiles, so callers must keep that order.
     */
    public UiDesktopProjectSettingHeader(boolean visible, boolean visibleLogo, boolean visibleName, boolean visiblePurchase,
                                         @NonNull String type, boolean closeButton, @NonNull String closeButtonIcon) {
        this.visible = visible;
        this.visibleLogo = visibleLogo;
        this.visibleName = visibleName;
        this.visiblePurchase = visiblePurchase;
        this.type = type;
        this.closeButton = closeButton;
        this.closeButtonIcon = closeButtonIcon;
    }

    public boolean isVisible() { return visible; }
    public boolean getVisibleName() { return visibleName; }
    public boolean getVisiblePurchase() { return visiblePurchase; }
    @NonNull public String getType() { return type; }
    public boolean getCloseButton() { return closeButton; }
    @NonNull public String getCloseButtonIcon() { return closeButtonIcon; }

    @NonNull
    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("is_visible", visible)
                .put("visible_logo", visibleLogo)
                .put("visible_name", visibleName)
                .put("visible_purchase", visiblePurchase)
                .put("type", type)
                .put("close_button", closeButton)
                .put("close_button_icon", closeButtonIcon);
    }
}
