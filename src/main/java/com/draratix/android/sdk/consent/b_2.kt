package com.draratix.android.sdk.consent

/** The consent bridge that the core reads through HYPRNativeConsentController. */
interface b_2 {
    fun getConsentStatus(): Int
}
