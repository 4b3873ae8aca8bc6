package ads.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.media.AudioManager
import android.telephony.TelephonyManager
import android.util.DisplayMetrics

/** The system services and preferences that the SDK reads. */
object SystemServices {
    fun audioManager(context: Context): AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    fun telephonyManager(context: Context): TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    fun getActivityManager(context: Context): ActivityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    fun displayMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    fun prefKeys(context: Context): Set<String> = context.defaultPrefs.all.keys

    /** The activity that the context is or wraps, if any. */
    fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}

/** The app's default preferences, where the SDK keeps its user id and user agent. */
val Context.defaultPrefs: SharedPreferences
    get() = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)

/** The default preferences, where consent platforms store the IAB TCF values. */
fun Context.sharedPreferences(): SharedPreferences = defaultPrefs
