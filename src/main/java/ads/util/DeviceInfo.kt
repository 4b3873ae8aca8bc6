package ads.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Size
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object DeviceInfo {

    /**
     * Cached time offset between System.currentTimeMillis and SystemClock.elapsedRealtime.
     */
    private val bootTimeOffset: Lazy<Long> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, BootTimeSupplier.instance)

    /**
     * Suffix pattern for IPv6 hosts: matches '%', followed by anything.
     */
    private val percentPattern: Lazy<Pattern> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, PercentPatternSupplier.instance)

    /**
     * Returns the screen dots-per-inch density.
     */
    fun getScreenDpi(context: Context): Int {
        val dm = context.resources.displayMetrics
        // Geometric mean of the horizontal and vertical DPI: 400 and 441 give sqrt(176400) = 420.
        return kotlin.math.sqrt(dm.xdpi * dm.ydpi).toInt()
    }

    /**
     * Returns the manufacturer of the product/hardware.
     */
    val manufacturer: String
        get() = Build.MANUFACTURER

    /**
     * Returns the most recent last known location, rounded to one decimal place; or null.
     */
    fun getLastLocation(context: Context): Location? {
        return try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val lastLoc = getBestLastLocation(lm)
            if (lastLoc != null) {
                // Works on a copy so the provider's Location object is left unchanged.
                val loc = Location(lastLoc)
                // One decimal of latitude is about 11 km, so the reported position is coarse.
                loc.latitude = roundToTenth(lastLoc.latitude)
                loc.longitude = roundToTenth(lastLoc.longitude)
                loc
            } else {
                null
            }
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * Returns the end-user-visible name for the end product.
     */
    val model: String
        get() = Build.MODEL

    /**
     * Returns the screen size in pixels.
     */
    fun getScreenSizePx(context: Context): Size {
        val dm = SystemServices.displayMetrics(context)
        return Size(dm.widthPixels, dm.heightPixels)
    }

    /**
     * Returns the name of the operating system.
     */
    val osName: String
        get() = "Android"

    /**
     * Returns the screen size in density-independent pixels.
     */
    fun getScreenSizeDp(context: Context): Size {
        val dm = SystemServices.displayMetrics(context)
        return Size(
            context.pxToDp(dm.widthPixels),
            context.pxToDp(dm.heightPixels)
        )
    }

    /**
     * Returns the version of the operating system.
     */
    val osVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * Returns the SDK version.
     */
    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    /**
     * Returns value rounded to 1 decimal place.
     */
    private fun roundToTenth(value: Double): Double {
        // Math.rint rounds halves to the even neighbour. For example, 52.37 becomes 523.7, then
        // 524, then 52.4.
        return Math.rint(value * 10) / 10
    }

    // Permission failures are caught per provider below
    @SuppressLint("MissingPermission")
    private fun getBestLastLocation(lm: LocationManager): Location? {
        val providers = mutableListOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
        )
        // Add fused location provider when android is >= S
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FUSED_PROVIDER exists only from API 31, so it is added only there.
            providers.add(LocationManager.FUSED_PROVIDER)
        }
        // Providers that throw (missing permission, unknown provider) or have no fix are skipped.
        // The newest fix by time wins, and an empty result gives null.
        return providers.mapNotNull { provider ->
            try {
                lm.getLastKnownLocation(provider)
            } catch (ignore: Exception) {
                null
            }
        }.maxByOrNull { it.time }
    }

    /**
     * Returns the current country code based on the default locale; or null.
     */
    val countryCode: String?
        get() {
            return try {
                val code = Locale.getDefault().country
                // Filters out an empty country and three-digit region codes such as "419".
                if (code.length == 2) code else null
            } catch (ignore: Exception) {
                null
            }
        }

    /**
     * Returns the ISO 3166-1 Alpha-3 country code taken from the SIM, the network,
     * the default locale or the time zone; or an empty string.
     */
    fun getCountry(context: Context): String {
        // The first non-null source wins, in this order. The SIM and network values pass only when
        // they are exactly two characters long.
        val found = getSimCountryIso(context) ?: getNetworkCountryIso(context) ?: countryCode ?: timeZoneCity
        return found?.let { toIso3Country(it) } ?: ""
    }

    /**
     * Maps an ISO 3166-1 Alpha-2 code to an Alpha-3 one.
     */
    private fun toIso3Country(code: String): String? {
        try {
            // Codes with no Alpha-3 mapping throw MissingResourceException, which is caught here,
            // so the caller gets "" rather than an exception.
            val iso3 = Locale("", code).isO3Country
            if (iso3.isNotEmpty()) {
                return iso3
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * Returns the battery charging state:
     * 0=not charging, 1=charging on USB, 2=charging on AC, 3=charging wirelessly,
     * 4=charging on another source or full.
     */
    fun getChargingState(context: Context): Int {
        // A null receiver only reads the last sticky battery broadcast and registers nothing, so
        // there is nothing to unregister.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

        return when (status) {
            // The status is non-null only when the intent was, so the !! here cannot fail.
            BatteryManager.BATTERY_STATUS_CHARGING -> when (intent!!.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)) {
                BatteryManager.BATTERY_PLUGGED_AC -> 2
                BatteryManager.BATTERY_PLUGGED_USB -> 1
                BatteryManager.BATTERY_PLUGGED_WIRELESS -> 3
                else -> 4
            }
            // A full battery reports 4 whatever the plug type, the same code as an unknown
            // charging source.
            BatteryManager.BATTERY_STATUS_FULL -> 4
            else -> 0
        }
    }

    /**
     * Returns the current timezone city; or null.
     */
    val timeZoneCity: String?
        get() {
            return try {
                // "Europe/Paris" gives "Paris". An ID with no '/' (for example "UTC") gives "",
                // which becomes null.
                TimeZone.getDefault().id.substringAfterLast('/', "").ifEmpty { null }
            } catch (ignore: Exception) {
                null
            }
        }

    /**
     * Formats an operator code as MCC-MNC if it is not blank, numeric and at least 5 digits long.
     */
    private fun formatOperatorCode(value: String?): String? {
        val mcc = value?.takeIf { it.isNotBlank() && it.length >= 5 && TextUtils.isDigitsOnly(it) }
        return mcc?.let {
            // Keeps three MCC digits and at most three MNC digits: "23415" gives "234-15",
            // "310260" gives "310-260", and "2620123" gives "262-012".
            it.substring(0, 3) + "-" + it.substring(3, it.length.coerceAtMost(6))
        }
    }

    /**
     * Returns the device battery level in percent, or -1 if not known.
     */
    fun getBatteryLevel(context: Context): Int {
        // With a null receiver this reads the sticky broadcast, and a missing one gives -1.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?: return -1
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        return when {
            // Guards against missing extras and division by zero. Integer division truncates:
            // level 3, scale 4 gives 75; level 45, scale 100 gives 45.
            level < 0 || scale <= 0 -> -1
            else -> 100 * level / scale
        }
    }

    /**
     * Returns the suffix pattern that matches "%...".
     */
    val suffixPattern: Pattern
        get() = percentPattern.value

    /**
     * Returns the first best IPv4 address, or null.
     */
    val ipv4Address: String?
        get() {
            val items = networkInterfaces
            if (items != null) {
                for (nif in items) {
                    val addr = nif.inetAddresses.asSequence()
                        .filterIsInstance<Inet4Address>()
                        .firstOrNull { !it.isLoopbackAddress && !it.isLinkLocalAddress }
                    addr?.hostAddress?.let {
                        return it
                    }
                }
            }
            return null
        }

    /**
     * Returns the country where the network is registered; or null.
     */
    private fun getNetworkCountryIso(context: Context): String? {
        return try {
            SystemServices.telephonyManager(context).networkCountryIso?.takeIf { it.length == 2 }
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * Returns the first best IPv6 address, or null.
     */
    val ipv6Address: String?
        get() {
            val items = networkInterfaces
            if (items != null) {
                for (nif in items) {
                    val addr = nif.inetAddresses.asSequence()
                        .filterIsInstance<Inet6Address>()
                        .firstOrNull { !it.isLoopbackAddress && !it.isLinkLocalAddress }
                    // Strips the scope suffix, e.g. "2001:db8::1%wlan0" becomes "2001:db8::1". An
                    // empty result moves on to the next interface.
                    val result = addr?.hostAddress?.let { suffixPattern.matcher(it).replaceAll("") }
                    if (!result.isNullOrEmpty()) {
                        return result
                    }
                }
            }
            return null
        }

    /**
     * Returns the network interfaces; or null.
     */
    private val networkInterfaces: List<NetworkInterface>?
        get() {
            return try {
                val items = NetworkInterface.getNetworkInterfaces()
                // Copies the enumeration into a list so that each getter can iterate it once.
                if (items != null) Collections.list(items) else null
            } catch (ignore: Exception) {
                null
            }
        }

    /**
     * Returns the country where the SIM is registered; or null.
     */
    private fun getSimCountryIso(context: Context): String? {
        return try {
            SystemServices.telephonyManager(context).simCountryIso?.takeIf { it.length == 2 }
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * Returns the stream music volume as percentage based on Android [AudioManager]
     * values, or -1.
     */
    fun getVolumePercent(context: Context): Int {
        val manager = SystemServices.audioManager(context) ?: return -1
        val current = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maximum = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        if (maximum > 0) {
            // Integer percent: volume 7 of a maximum of 15 gives 46.
            return 100 * current / maximum
        }
        return -1
    }

    /**
     * Returns the current language based on the default locale.
     */
    val language: String
        get() = Locale.getDefault().language

    /**
     * Returns the operator code (MCC-MNC) from the SIM or network; or null.
     */
    fun getOperatorCode(context: Context): String? {
        return try {
            with(SystemServices.telephonyManager(context)) {
                formatOperatorCode(simOperator) ?: formatOperatorCode(networkOperator)
            }
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * Returns the SIM operator name, or else the network operator name; or null.
     */
    fun getOperatorName(context: Context): String? {
        return try {
            val manager = SystemServices.telephonyManager(context)
            val sim = manager.simOperatorName
            sim?.takeIf { it.isNotEmpty() } ?: manager.networkOperatorName
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     *  Returns the ringer volume state according to the Android [AudioManager] values:
     *  0=normal or unknown, 1=mute/vibrate.
     */
    fun getRingerState(context: Context): Int {
        val manager = SystemServices.audioManager(context)
        // A null manager falls through to 0, the same as normal mode.
        return when (manager?.ringerMode) {
            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> 1
            else -> 0
        }
    }

    /**
     * Returns a unique, stable identifier for build.
     * A build does not change under normal circumstances.
     */
    val fingerprint: String
        get() = Build.FINGERPRINT

    /**
     * Returns the time when the device was booted.
     */
    val bootTime: Long
        get() = bootTimeOffset.value

    /**
     * Returns the logical density of the display.
     */
    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * Returns the current time zone offset in minutes.
     */
    val timeZoneOffsetMinutes: Int
        get() = TimeZone.getDefault().getOffset(System.currentTimeMillis()).toDuration(DurationUnit.MILLISECONDS).inWholeMinutes.toInt()

    /**
     * Returns 1 if the external storage is mounted and can be physically removed,
     * else 0.
     */
    val externalStorageRemovable: Int
        get() {
            try {
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    if (Environment.isExternalStorageRemovable()) {
                        return 1
                    }
                }
            } catch (ignore: Exception) {
            }
            return 0
        }

    /**
     * Returns `true` if Play services are available on the device.
     */
    fun isPlayServicesAvailable(context: Context): Boolean {
        return try {
            GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SUCCESS
        } catch (ignore: Exception) {
            false
        }
    }
}
