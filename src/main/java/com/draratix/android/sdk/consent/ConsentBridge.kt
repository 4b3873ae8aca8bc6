package com.draratix.android.sdk.consent

/** The consent bridge that the core reads through HYPRNativeConsentController. */
interface ConsentBridge {
    fun getConsentStatus(): Int
}
