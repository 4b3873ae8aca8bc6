package core

import com.draratix.android.sdk.consent.ConsentStatus

/** The consent status last set by the app, read by the consent bridge of the core. */
class ConsentHolder {
    @Volatile
    var consent: ConsentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN

    companion object {
        val instance = ConsentHolder()
    }
}
