/*
 * Groups mediation bid info with its SDK version and adapter details.
 */
package ads

class MediationInfo2(
    val mediation: BidInfo,
    val mediationSdkVersion: String,
    val mediationAdapterClass: Class<*>,
    val mediationAdapterVersion: String,
)
