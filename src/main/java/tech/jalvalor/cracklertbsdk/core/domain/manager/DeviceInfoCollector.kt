package tech.jalvalor.cracklertbsdk.core.domain.manager

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Device
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Geo
import tech.jalvalor.cracklertbsdk.core.domain.extension.CacheChecks

/**
 * Collects device information including telephony, advertising info, display metrics, user agent,
 * geographic data, and hardware specs, then stores the assembled [Device] in [DataManager].
 *
 * **Usage:**
 * ```
 * DeviceInfoCollector(context, callback).collect()
 * ```
 *
 * @property context Context used for system service access and content resolver queries.
 * @property callback Run once the assembled [Device] has been stored.
 */
class DeviceInfoCollector(
    private val context: Context,
    private val callback: Runnable
) {
    /**
     * Executes device data collection, stores the result in [DataManager.device]
     * and then runs [callback].
     *
     * The user agent is obtained on the main dispatcher. Failures of the advertising id,
     * telephony, country, Android id and TV mode lookups result in safe default values
     * (null / empty strings / false) rather than propagating.
     */
    suspend fun collect() {
        // The lookup blocks, and it throws when called on the main thread, so collect() must start
        // off it. Any failure leaves adInfo null, which sends limit-ad-tracking 0 and an empty
        // advertising id.
        val adInfo = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: Throwable) {
            null
        }

        val telephonyManager = try {
            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        } catch (e: Throwable) {
            null
        }

        // An empty network ISO, as with no SIM, falls back to the default locale's country.
        // isO3Country turns two-letter codes into three-letter ones ("us" → "USA") and throws for
        // unknown codes, which yields "".
        val countryCode = try {
            val isoCountryCodes = telephonyManager?.networkCountryIso ?: ""
            if (isoCountryCodes.isEmpty()) Locale.getDefault().isO3Country
            else Locale("", isoCountryCodes).isO3Country
        } catch (e: Throwable) {
            ""
        }

        // This suspends until the main thread is free, so collect() must not run while the main
        // thread blocks waiting for it.
        val userAgent = withContext(Dispatchers.Main) {
            UserAgentProvider(context).userAgent()
        }

        val displayMetrics = context.resources.displayMetrics

        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Throwable) {
            ""
        }

        val user = DataManager.user

        // The offset is taken at the current instant, so daylight saving is included. For example,
        // UTC+5:30 gives 19800000 ms / 60000 = 330, and zones west of UTC give negative values.
        val timeZoneOffsetInMinutes = TimeZone.getDefault().getOffset(
            Calendar.getInstance(TimeZone.getDefault()).time.time
        ) / (60 * 1000)

        val geo = Geo(countryCode, timeZoneOffsetInMinutes)

        val device = Device(
            geo,
            run {
                // The `as` cast throws if the service is null, and the catch then treats the
                // device as not a TV.
                val isTv: Boolean = try {
                    val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as android.app.UiModeManager
                    uiMode.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
                } catch (e: Throwable) {
                    false
                }

                val hasLeanback = context.packageManager
                    .hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                // Masking keeps only the size bits, so >= LARGE matches both large and xlarge
                // screens.
                val isLargeScreenSize = (context.resources.configuration.screenLayout and
                        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                // TV or leanback wins over screen size: 3 for TV, 5 for large screens, 4
                // otherwise.
                if (isTv || hasLeanback) 3 else if (isLargeScreenSize) 5 else 4
            },
            Build.BRAND ?: "",
            Build.MODEL ?: "",
            Build.VERSION.RELEASE ?: "",
            Build.HARDWARE ?: "",
            displayMetrics.heightPixels,
            displayMetrics.widthPixels,
            displayMetrics.densityDpi,
            displayMetrics.density,
            Locale.getDefault().language ?: "",
            telephonyManager?.networkOperatorName ?: "",
            "${context.resources.configuration.mcc}-${context.resources.configuration.mnc}",
            CacheChecks.connectionType(context),
            if (adInfo?.isLimitAdTrackingEnabled == true) "" else adInfo?.id ?: "",
            CacheChecks.hash(context, androidId, "SHA-1"),
            CacheChecks.hash(context, androidId, "MD5"),
            DataManager.deviceExtensions
        )

        // Stored before the callback runs, so the callback can read DataManager.device.
        DataManager.device = device
        callback.run()
    }
}
