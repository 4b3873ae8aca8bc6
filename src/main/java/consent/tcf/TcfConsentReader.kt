package consent.tcf

import ads.util.sharedPreferences
import android.content.Context

object TcfConsentReader {
    /**
     * Volatile so a value set on one thread is seen by readers on other threads.
     */
    @Volatile
    @set:JvmStatic
    var tcString: String? = null

    @Volatile
    @set:JvmStatic
    var gdprApplies: Int? = null

    /**
     * Reads the stored gdprApplies flag, stored either as an int or as a string;
     * only 0 and 1 are accepted.
     */
    fun readGdprApplies(context: Context): Int? {
        // getInt throws when the flag was stored as a string, so the string is parsed instead. An
        // unparsable string or the -1 default ends as null.
        val value = runCatching {
            context.sharedPreferences().getInt("IABTCF_gdprApplies", -1)
        }.getOrElse {
            runCatching { context.sharedPreferences().getString("IABTCF_gdprApplies", null)?.toInt() }.getOrNull()
        }
        return when (value) {
            0, 1 -> value
            else -> null
        }
    }

    fun readTcString(context: Context): String? {
        return context.sharedPreferences().getString("IABTCF_TCString", null)
    }
}
