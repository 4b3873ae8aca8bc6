package ads.config

import ads.AdError2
import ads.MediationInfo2
import ads.util.MainThread2
import android.app.Application
import android.content.Context
import android.os.Build
import com.opera.ads.initialization.OnSdkInitCompleteListener
import errors.CodedException
import java.util.UUID
import kotlinx.serialization.json.Json

/**
 * The SDK's process-wide settings: the JSON formats, the session id, the mediation info and the
 * mute flag given by the mediation adapter, and the check that the SDK can run on this device.
 */
object JsonConfig {
    /** Lenient format for server answers and stored files. */
    val json: Json = Json { ignoreUnknownKeys = true; explicitNulls = false; coerceInputValues = true }

    private val defaultJson: Json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    @JvmStatic fun json(): Json = json

    @JvmStatic fun defaultJson(): Json = defaultJson

    @Volatile private var sessionId: String? = null

    @Volatile private var mediationInfo: MediationInfo2? = null

    /** The mute flag that the mediation adapter hands on (its "is_muted"); null when it gave none. */
    @Volatile var muted: Boolean? = null
        private set

    /** Starts the session on the first call; later calls keep it. */
    @JvmStatic
    @Synchronized
    fun load() {
        if (sessionId == null) sessionId = UUID.randomUUID().toString()
    }

    @JvmStatic
    fun sessionId(): String {
        load()
        return sessionId!!
    }

    @JvmStatic fun mediationInfo(): MediationInfo2? = mediationInfo

    @JvmStatic
    fun setMediationInfo(info: MediationInfo2?) {
        mediationInfo = info
    }

    @JvmStatic
    fun setConsent(isMuted: Boolean?) {
        muted = isMuted
    }

    @JvmStatic fun isSdkAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun unavailableReason(): String? =
        if (isSdkAvailable()) null else "Android API level ${Build.VERSION.SDK_INT} is not supported"

    @JvmStatic fun applicationFrom(context: Context): Application? = context.applicationContext as? Application

    /** Tells the listener the init result on the main thread. */
    @JvmStatic
    fun deliverResult(listener: OnSdkInitCompleteListener, result: Result<Unit>) {
        MainThread2.runOnMainThread {
            val error = result.exceptionOrNull()
            if (error == null) {
                listener.onSuccess()
            } else {
                listener.onError(
                    if (error is CodedException) AdError2(error.code, error.message ?: "Sdk initialization error.")
                    else AdError2.sdkInitError(error.message)
                )
            }
        }
    }
}
