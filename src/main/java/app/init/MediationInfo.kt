package app.init

/**
 * The mediation layer the app reports through DraraTixImpl.setMediationProvider and setUnityVersion;
 * the request parameters read the same values as name, adapterVersion and sdkVersion.
 */
class MediationInfo {
    var mediationProvider: String? = null
    var mediationProviderVersion: String? = null
    var mediationSdkVersion: String? = null
    var unityVersion: String? = null

    val name: String? get() = mediationProvider
    val adapterVersion: String? get() = mediationProviderVersion
    val sdkVersion: String? get() = mediationSdkVersion
}
