/*
 * Holds the look of the pay station and writes it as the "ui" object of PaymentProjectSettings.
 * toJson nests the desktop and phone parts through their own toJson, so the defaults built by the
 * no-argument constructor reach the request unless the caller supplies other parts.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/** The look of the pay station; the no-argument form holds the defaults. */
public final class UiProjectSetting {
    @NonNull private final String size;
    @NonNull private final String theme;
    @NonNull private final String version;
    @NonNull private final DesktopSettings desktop;
    @NonNull private final MobileSettings mobile;
    @Nullable private final String licenseUrl;
    @Nullable private final String mode;
    @Nullable private final String userAccount;
    /**
     * A Boolean object rather than a primitive so that null can mean not set: JSONObject.put then
     * drops the key, while true or false is written.
     */
    @Nullable private final Boolean gpQuickPaymentButton;

    public UiProjectSetting() {
        // Defaults: size "medium", theme "default", version "mobile", default desktop and phone
        // parts, and licenseUrl, mode, userAccount and gpQuickPaymentButton left null so their
        // keys are omitted.
        this("medium", "default", "mobile", new DesktopSettings(), new MobileSettings(), null, null, null, null);
    }

    public UiProjectSetting(@NonNull String size, @NonNull String theme, @NonNull String version, @NonNull DesktopSettings desktop,
                            @NonNull MobileSettings mobile, @Nullable String licenseUrl, @Nullable String mode,
                            @Nullable String userAccount, @Nullable Boolean gpQuickPaymentButton) {
        this.size = size;
        this.theme = theme;
        this.version = version;
        this.desktop = desktop;
        this.mobile = mobile;
        this.licenseUrl = licenseUrl;
        this.mode = mode;
        this.userAccount = userAccount;
        this.gpQuickPaymentButton = gpQuickPaymentButton;
    }

    @NonNull public String getSize() { return size; }
    @NonNull public String getTheme() { return theme; }
    @NonNull public String getVersion() { return version; }
    @NonNull public DesktopSettings getDesktop() { return desktop; }
    @Nullable public String getLicenseUrl() { return licenseUrl; }
    @Nullable public String getMode() { return mode; }
    @Nullable public String getUserAccount() { return userAccount; }
    @Nullable public Boolean getGpQuickPaymentButton() { return gpQuickPaymentButton; }

    @NonNull
    JSONObject toJson() throws JSONException {
        // The required strings are written as given; the shown code checks none of them against a
        // list of allowed values.
        return new JSONObject()
                .put("size", size)
                .put("theme", theme)
                .put("version", version)
                .put("desktop", desktop.toJson())
                .put("mobile", mobile.toJson())
                .put("license_url", licenseUrl)
                .put("mode", mode)
                .put("user_account", userAccount)
                .put("gp_quick_payment_button", gpQuickPaymentButton);
    }
}
