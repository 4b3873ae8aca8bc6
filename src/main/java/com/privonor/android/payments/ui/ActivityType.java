package com.privonor.android.payments.ui;

/** How the pay station is shown. */
public enum ActivityType {
    WEB_VIEW,
    CUSTOM_TABS,
    TRUSTED_WEB_ACTIVITY
}
