package com.draratix.android.sdk.consent

/** The user's consent, as the number that the JavaScript core understands. */
enum class ConsentStatus(private val consent: Int) {
    CONSENT_STATUS_UNKNOWN(0),
    CONSENT_GIVEN(1),
    CONSENT_DECLINED(2);

    fun getConsent(): Int = consent
}
