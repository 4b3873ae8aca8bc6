package setup

import ads.MediationInfo2

/**
 * What the app gives at init: its id ("pubN/epN/appN"), test mode, the mediation that loads the
 * SDK and the privacy strings.
 */
class InitConfig private constructor(
    val appId: String,
    val testMode: Boolean,
    val mediationInfo: MediationInfo2?,
    val tcString: String?,
    val gdprApplies: Int?,
) {
    class Builder(private val appId: String) {
        private var mediationInfo: MediationInfo2? = null
        private var usPrivacy: String? = null

        fun setMediationInfo(mediationInfo: MediationInfo2?) = apply { this.mediationInfo = mediationInfo }

        fun setUsPrivacy(usPrivacy: String?) = apply { this.usPrivacy = usPrivacy }

        fun build() = InitConfig(appId, false, mediationInfo, usPrivacy, null)
    }
}
