package util

import android.content.Intent
import android.os.Build
import java.io.Serializable

/** Reads an intent's serializable extra of the given class, on every Android version. */
object IntentExtras {
    fun <T : Serializable> getExtra(intent: Intent, name: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(name, type)
        else @Suppress("DEPRECATION") type.cast(intent.getSerializableExtra(name))
}
