package com.privonor.android.payments.ui;

/** The orientation the pay station is locked to. */
public enum ActivityOrientationLock {
    PORTRAIT,
    LANDSCAPE
}
