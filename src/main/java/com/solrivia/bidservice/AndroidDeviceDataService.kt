/*
 * Builds a DeviceData snapshot from system services, build constants, default shared preferences
 * and the advertising ID client. getDeviceData reads the screen size from the display picked at
 * construction and formats the operator code. It also collects consent values stored under IAB
 * TCF, GPP and US Privacy keys and fetches the advertising ID, turning each missing or unreadable
 * value into null. getScreenVirtualWidthAndHeight separately reports the configured screen size in
 * dp.
 */
package com.solrivia.bidservice

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Display
import android.view.WindowManager
import android.webkit.WebSettings
import androidx.preference.PreferenceManager
import com.solrivia.ktx.nullIfEmpty
import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder
import com.solrivia.mobile.legacy.LogUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale
import javax.inject.Inject

class AndroidDeviceDataService @Inject constructor(
    private val context: Context,
    private val lastRefreshIpTimestampHolder: LastRefreshIpTimestampHolder
) : DeviceDataService {
    /**
     * On Android R and later only an Activity context yields a display, so other contexts leave it
     * null and getDeviceData reports width and height as 0. Older versions use the window
     * manager's default display.
     */
    private val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        (context as? Activity)?.display
    else @Suppress("DEPRECATION")
    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    companion object {
        const val TAG = "AndroidDeviceDataService"
        /**
         * Codes returned by getConnectionType for Wi-Fi and cellular connections.
         */
        const val CONNECTION_TYPE_WIFI = 2
        const val CONNECTION_TYPE_CELL_UNKNOWN_G = 3

        /**
         * Shared-preference keys that getDeviceData reads for consent values.
         */
        const val KEY_US_PRIVACY = "IABUSPrivacy_String"
        const val KEY_TCF_GDPR_APPLIES = "IABTCF_gdprApplies"
        const val KEY_TCF_TC_STRING = "IABTCF_TCString"
        const val KEY_TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents"

        const val KEY_GPP_STRING = "IABGPP_HDR_GppString"
        const val KEY_GPP_SID = "IABGPP_GppSID"
    }

    @Suppress("DEPRECATION")
    private fun getConnectionType(): Int? {
        val cm =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo =
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)
                cm.activeNetworkInfo
            else null
        // Without the network-state permission, with no active network, or when that network is
        // not connected, the type is unknown and null is returned.
        if (netInfo == null || !netInfo.isConnected) {
            return null
        }
        // Mobile network types count as cellular; any other connection is reported as Wi-Fi
        return when (netInfo.type) {
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_MOBILE_DUN,
            ConnectivityManager.TYPE_MOBILE_HIPRI,
            ConnectivityManager.TYPE_MOBILE_MMS,
            ConnectivityManager.TYPE_MOBILE_SUPL -> CONNECTION_TYPE_CELL_UNKNOWN_G
            else -> CONNECTION_TYPE_WIFI
        }
    }

    private fun getMccMnc(telM: TelephonyManager): String? {
        val operator = telM.networkOperator
        // Splits the operator code after its first three characters, so "310260" becomes
        // "310-260". Codes of three characters or fewer give null.
        return if (operator.isNotEmpty() && operator.length > 3) {
            val mcc = operator.substring(0, 3)
            val mnc = operator.substring(3)

            "${mcc}-${mnc}"
        } else null
    }

    @SuppressLint("MissingPermission")
    override suspend fun getDeviceData(): DeviceData {
        val size = Point()
        display?.getRealSize(size)

        val telManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // Only 0 or 1 is kept. A missing key or any other stored integer, such as the -1 default,
        // gives null.
        val gdprApplies = if (sharedPreferences.contains(KEY_TCF_GDPR_APPLIES)) {
            sharedPreferences
                .getInt(KEY_TCF_GDPR_APPLIES, -1)
                .let { if (it == 0 || it == 1) it else null }
        } else {
            null
        }

        val tcString: String? = sharedPreferences.getString(KEY_TCF_TC_STRING, null)
        val purposeConsents: String? = sharedPreferences.getString(KEY_TCF_PURPOSE_CONSENTS, null)

        val gppString: String? = sharedPreferences.getString(KEY_GPP_STRING, null)
        // Comma-separated section IDs are trimmed and parsed, and non-numeric entries are dropped,
        // so "2, 6,x" gives [2, 6]. A missing value or one with no valid entries gives null.
        val gppSid: List<Int>? = sharedPreferences.getString(KEY_GPP_SID, null)
            ?.split(",")
            ?.mapNotNull { it.trim().toIntOrNull() }
            ?.takeIf { it.isNotEmpty() }

        val usPrivacy: String? = sharedPreferences.getString(KEY_US_PRIVACY, null)

        // If the advertising ID cannot be read, the error is logged and both the ID and the
        // limit-tracking flag become null instead of failing the whole call.
        val (adId, limitAdTracking) = try {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            advertisingIdInfo.id to advertisingIdInfo.isLimitAdTrackingEnabled
        } catch (e: Exception) {
            LogUtil.error(TAG, e.message ?: "")
            null to null
        }

        val mccMnc = getMccMnc(telManager)

        // Width and height are the real display size in pixels, unlike the dp values from
        // getScreenVirtualWidthAndHeight.
        return DeviceData(
            pxRatio = context.resources.displayMetrics.density,
            width = size.x,
            height = size.y,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            hardware = Build.HARDWARE,
            os = "android",
            osVersion = Build.VERSION.RELEASE,
            language = Locale.getDefault().language,
            userAgent = WebSettings.getDefaultUserAgent(context),
            mccMnc = mccMnc?.nullIfEmpty(),
            carrier = telManager.networkOperatorName,
            connectionType = getConnectionType(),
            adId = adId,
            limitAdTrackingEnabled = limitAdTracking,
            lastTimeRefreshIpTimestamp = lastRefreshIpTimestampHolder.getCurrentTimeMillis(),
            iabusPrivacy = usPrivacy,
            gdprApplies = gdprApplies,
            tcString = tcString,
            purposeConsents = purposeConsents,
            gppString = gppString,
            gppSid = gppSid,
        )
    }

    /**
     * Returns the current configuration's screen width and height in dp, which can change with
     * orientation and differ from the pixel size in getDeviceData.
     */
    @Suppress("DEPRECATION")
    override fun getScreenVirtualWidthAndHeight(): Pair<Int, Int> {
        val configuration = context.resources.configuration

        return configuration.screenWidthDp to configuration.screenHeightDp
    }
}
