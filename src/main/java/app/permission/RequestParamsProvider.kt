package app.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.imagecache.DisplayUtils
import app.imagecache.GaidControllerProvider
import app.imagecache.NetworkTypeProvider
import app.init.SdkConstants
import jsbridge.JavascriptBridge
import com.draratix.android.sdk.analytics.RequestParamListener
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.powersavemode.PowerSaveMode
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.AdvertisingIdSource
import com.draratix.android.sdk.utility.ConnectionTypeSource
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import powersave.PowerSaveModeListener

/**
 * The request info provider connects the context objects of the application with the information needed by the ad
 * experience consumer and returns them as the interface.
 */
internal class RequestParamsProvider(
    val context: Context,
    val jsEngine: JsEngine,
    private val powerSaveModeListener: PowerSaveMode,
    private val connectionInfo: ConnectionTypeSource,
    private val gaidController: AdvertisingIdSource = GaidControllerProvider.instance,
    scope: CoroutineScope,
) : RequestParamListener {

    /**
     * Volatile so a value written on one thread is seen by bridge calls arriving on another thread
     * without locking.
     */
    @Volatile
    private var gaid: String? = null

    @Volatile
    private var adIdOptedOut: Boolean = false

    /**
     * Registering here exposes every getter below to script under this fixed name; jsEngine must
     * be a JavascriptBridge or construction throws ClassCastException.
     */
    init {
        (jsEngine as JavascriptBridge).addInterface("HYPRRequestParamListener", this)
    }

    /** Reads the advertising id and its opt-out once per initialization. */
    suspend fun initializeParameters(context: Context) {
        gaidController.fetch(context)?.let { (id, optedOut) ->
            gaid = id
            adIdOptedOut = optedOut
        }
    }

    /**
     * Returns true if the user has opted out of the advertising id.
     */
    override fun getAdIdOptedOut(): Boolean = adIdOptedOut

    /**
     * Returns the Android ID.
     */
    override fun getAndroidId(): String {
        // The secure setting can come back null; the empty string keeps the bridge result
        // non-null.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * Returns the app bundle ID.
     */
    override fun getBundleID(): String {
        return context.packageName
    }

    /**
     * Returns the bundle version or "Unknown" as a String.
     */
    override fun getBundleVersion(): String {
        return try {
            // API 33 and later need the PackageInfoFlags overload; older levels take the int flag
            // form.
            val pInfo = if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            }

            // versionName is nullable, so a missing name gets the same fallback as a runtime
            // failure.
            pInfo.versionName ?: "Unknown"
        } catch (e: RuntimeException) {
            "Unknown"
        }
    }

    /**
     * Returns the carrier network information or empty as a string.
     */
    override fun getCarriers(): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        var carrierArray = JSONObject()

        // Without a ready SIM the result is just "{}".
        if (telephonyManager.simState != TelephonyManager.SIM_STATE_READY) {
            return carrierArray.toString()
        }

        val carrierName = telephonyManager.networkOperatorName
        val networkOperator = telephonyManager.networkOperator
        var networkOperatorCode: String? = null
        var networkCountryCode: String? = null

        // networkOperator is MCC followed by MNC, e.g. "12345" gives mobile_country_code "123" and
        // mobile_network_code "45"; when it is empty both stay null.
        if (!TextUtils.isEmpty(networkOperator)) {
            networkOperatorCode = networkOperator.substring(0, 3)
            networkCountryCode = networkOperator.substring(3)
        }

        // org.json drops a key whose value is null, so an empty operator leaves only carrier_name,
        // e.g. {"0":{"carrier_name":"..."}}.
        carrierArray.put("0", JSONObject().apply {
            put("carrier_name", carrierName)
            put("mobile_country_code", networkOperatorCode)
            put("mobile_network_code", networkCountryCode)
        })

        return carrierArray.toString()
    }

    /**
     * Indicates if HTTP traffic is allowed or not allowed.
     */
    override fun getClearTextPermitted(): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted

    /**
     * Returns the connection type.
     */
    override fun getConnectionType(): String = (connectionInfo as NetworkTypeProvider).getConnectionType()

    /**
     * Returns the device height.
     */
    override fun getDeviceHeight(): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // On API 30 and later the size is the window bounds minus system-bar insets, counted even
        // when the bars are hidden. For example, 2400 px tall with 80 top and 48 bottom gives
        // 2272. Older levels report the raw display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val insets =
                windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val width = windowMetrics.bounds.width() - insets.left - insets.right
            val height = windowMetrics.bounds.height() - insets.top - insets.bottom

            return height
        } else {
            val displayMetrics = DisplayMetrics()

            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)

            return displayMetrics.heightPixels
        }
    }

    /**
     * Returns the device width.
     */
    override fun getDeviceWidth(): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Same inset rule as the height, e.g. 1080 px wide with no side bars stays 1080.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val insets =
                windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val width = windowMetrics.bounds.width() - insets.left - insets.right

            return width
        } else {
            val displayMetrics = DisplayMetrics()

            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(displayMetrics)

            return displayMetrics.widthPixels
        }
    }

    /**
     * Returns the GAID.
     */
    override fun getGAID(): String? = gaid

    /**
     * Returns is ager restricted user or not.
     */
    override fun getIsAgeRestrictedUser(): Boolean =
        SdkConstants.instance.ageRestricted

    /**
     *  Returns if the power save mode is enabled or not.
     */
    override fun getIsLowPowerEnabled(): Boolean =
        (powerSaveModeListener as PowerSaveModeListener).powerSaveMode

    /**
     * Returns a JSON string containing the width and height (in pixels) of the max ad frame.
     */
    override fun getMaxFrameSize(): String {
        // Uses resource display metrics rather than window insets, converted to dp and floored, so
        // 392.7 dp is reported as 392.
        val displayMetrics = context.resources.displayMetrics
        val width =
            floor(DisplayUtils.pxToDp(displayMetrics.widthPixels, context).toDouble()).toFloat()
                .toInt()
        val height =
            floor(DisplayUtils.pxToDp(displayMetrics.heightPixels, context).toDouble()).toFloat()
                .toInt()

        val maxSize = JSONObject()
        maxSize.put("width", width)
        maxSize.put("height", height)

        return maxSize.toString()
    }

    /**
     * Returns mediation params.
     */
    override fun getMediationParams(): String {
        val mediationParams = JSONObject()

        val sdkConstants = SdkConstants.instance
        val mediation = sdkConstants.mediation

        // The "mediator" object appears only when at least one field is set; otherwise the result
        // is "{}". Each unset field is left out rather than sent as null.
        if (mediation.name != null ||
            mediation.sdkVersion != null ||
            mediation.adapterVersion != null
        ) {
            mediationParams.put("mediator", JSONObject().apply {
                sdkConstants.mediation.name?.let {
                    put("name", it)
                }
                sdkConstants.mediation.sdkVersion?.let {
                    put("sdk_version", it)
                }
                sdkConstants.mediation.adapterVersion?.let {
                    put("adapter_version", it)
                }
            })
        }

        return mediationParams.toString()
    }

    /**
     * Returns a JSON string containing mraid params.
     */
    override fun getMraidSupportsString(): String =
        "{\"sms\":true,\"storePicture\":true,\"inlineVideo\":true,\"calendar\":true,\"tel\":true}"

    /**
     * Returns a JSON string containing permissions.
     */
    override fun getPermissions(): String {
        return try {
            val androidPermissions: MutableList<String> = ArrayList()

            val requestedPermissions = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_PERMISSIONS
            ).requestedPermissions

            // requestedPermissions is null when the manifest declares none, which yields "[]".
            if (requestedPermissions != null) {
                androidPermissions.addAll(requestedPermissions)
            }

            JSONArray(androidPermissions)
        } catch (exception: PackageManager.NameNotFoundException) {
            // A failed package lookup also yields "[]" instead of an error.
            DraraTixLog.d("Unable to get list of permissions from Android Manifest")

            JSONArray()
        }.toString()
    }

    /**
     * Returns a persistent ID.
     */
    override fun getPersistentID(): String? = gaid

    /**
     * Returns the pixel ratio.
     */
    override fun getPxRatio(): Float = context.resources.displayMetrics.density

    /**
     * Returns a string containing screen size.
     */
    override fun getScreenSize(): String = getMaxFrameSize()

    /**
     * Returns the target SDK version.
     */
    override fun getTargetSDKVersion(): Float =
        context.applicationContext.applicationInfo.targetSdkVersion.toFloat()

    /**
     * Returns the Unity string.
     */
    override fun getUnityParams(): String =
        JSONObject().also { unityParams ->
            SdkConstants.instance.mediation.unityVersion?.let {
                // Without a Unity version the result is "{}".
                unityParams.put("unity_version", it)
            }
        }.toString()

    /**
     * Returns the user extras for the specified key or null if the key doesn't exist in the user extras map.
     */
    override fun getUserExtra(key: String): String? = SdkConstants.instance.userExtras[key] as String?

    /**
     * Returns true if test mode is enabled otherwise false.
     */
    override fun isTestModeEnabled(): Boolean = SdkConstants.instance.testModeEnabled

    /**
     * Returns the user extras.
     */
    override fun getUserExtras(): String =
        JSONObject(SdkConstants.instance.userExtras.toMap()).toString()

    /**
     * Builds a map from each permission's preference key to its status name, covering only the ids
     * from copyPrefix(3). It returns "{}" when nothing is added.
     */
    override fun getUserPermissions(): String {
        val permissions = JSONObject()
        try {
            IntArrayUtils.copyPrefix(3).forEach {
                val built = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    context,
                    PermissionNames.getPermissionName(it)
                )
                // Status code: 1 when granted, 2 otherwise.
                val status =
                    if (built) 1 else 2

                permissions.put(
                    PermissionNames.getPermissionPreferenceKey(it),
                    PermissionStatus.getPermissionStatusName(status)
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            DraraTixLog.d("Unable to get list of permissions from Android Manifest")
        }

        return permissions.toString()
    }
}
