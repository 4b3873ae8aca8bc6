package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;

/** The browser that shows the pay station. */
public enum BrowserType {
    /**
     * toString gives the wire value, so TRUSTED_WEB_ACTIVITY prints as twa, while name() still
     * returns the constant's name.
     */
    EXTERNAL("external"),
    WEB_VIEW("webview"),
    CUSTOM_TABS("custom_tabs"),
    TRUSTED_WEB_ACTIVITY("twa");

    @NonNull
    private final String value;

    BrowserType(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
