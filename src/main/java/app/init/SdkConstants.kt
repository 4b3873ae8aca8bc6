package app.init

import app.webclient.WebViewAvailability
import draratix.build.DraratixBuildInfo
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

/** The SDK's one DraraTixImpl, and what the session's parts read from it. */
class SdkConstants private constructor(val draraTix: DraraTixImpl) {
    val sdkController: SdkController? get() = draraTix.session
    val controller: SdkController? get() = draraTix.session
    val ageRestricted: Boolean get() = draraTix.ageRestricted
    val testModeEnabled: Boolean get() = draraTix.testModeEnabled
    val userExtras: Map<String, String?> get() = draraTix.userExtras
    val mediation: MediationInfo get() = draraTix.draraTixMediation
    val audioAdListener get() = draraTix.audioAdListener

    /** What initFromNative receives from the native side, as a script object literal. */
    val nativeInitArg: String
        get() = JSONObject()
            .put("distributorId", sdkController?.distributorId)
            .put("sdkVersion", DraratixBuildInfo.DRARATIX_VERSION)
            .put("buildNumber", DraratixBuildInfo.DRARATIX_BUILD_NUMBER)
            .toString()

    companion object {
        @JvmStatic
        val instance = SdkConstants(DraraTixImpl(SdkFactory(), SupervisorJob(), WebViewAvailability(), MediationInfo()))
    }
}
