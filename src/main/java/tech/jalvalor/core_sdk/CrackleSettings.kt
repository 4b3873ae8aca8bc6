package tech.jalvalor.core_sdk

import androidx.annotation.Keep

/** Settings the publisher (or the mediation adapter) sets for every SSP; null means not given. */
@Keep
object CrackleSettings {
    var isChildUser: Boolean? = null
    var isTestAdEnabled: Boolean? = null
    var doNotTrackStatus: Boolean? = null
    var gdprConsent: Boolean? = null
    var gdprConsentString: String? = null
    var isVideoMuted: Boolean? = null
}
