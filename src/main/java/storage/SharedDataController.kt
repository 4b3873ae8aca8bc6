package storage

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.preferences.PreferencesController
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import jsbridge.JavascriptBridge
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import org.json.JSONException
import org.json.JSONObject

/**
 * Bridge for retrieving information about shared preferences
 */
internal class SharedDataController(
    appContext: Context,
    private val jsEngine: JsEngine,
    scope: CoroutineScope
) : PreferencesController, SharedPreferences.OnSharedPreferenceChangeListener,
    CoroutineScope {

    /**
     * Reads the private scope below, which is the given scope plus CoroutineName("PreferencesController").
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = scope + CoroutineName("PreferencesController")

    /**
     * The app's default shared preferences, loaded on first use
     */
    override val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(
            appContext
        )
    }
    val listeners = HashMap<String, String>()

    init {
        (jsEngine as JavascriptBridge).addJavascriptInterface(
            "HYPRSharedDataController",
            this
        )
        // Registration happens in a launched coroutine, so changes made before it runs are not
        // reported.
        launch(Dispatchers.IO) {
            preferences.registerOnSharedPreferenceChangeListener(
                this@SharedDataController
            )
        }
    }

    /**
     * Returns the value of a given preference key
     */
    @RetainMethodSignature
    @Throws(JSONException::class)
    fun getSharedValue(key: String): String {
        val returnObject = JSONObject()
        // The stored type is checked first so the matching typed getter is used. A missing key or
        // an unlisted type, such as a string set, gives null. JSONObject.put drops a null value,
        // so the result is "{}".
        val value = when (preferences.getAll()[key]) {
            is Boolean -> preferences.getBoolean(key, false)
            is String -> preferences.getString(key, "")
            is Int -> preferences.getInt(key, 0)
            is Float -> preferences.getFloat(key, 0.0f)
            is Long -> preferences.getLong(key, 0)
            else -> null
        }

        returnObject.put("value", value)
        return returnObject.toString()
    }

    /**
     * Takes a JavaScript listener and a preference key and listens to that value for changes, when the value changes
     * the listener is called
     */
    @RetainMethodSignature
    fun monitorSharedValue(listener: String, key: String) {
        // Each key holds one listener. A later call for the same key replaces the earlier one.
        listeners[key] = listener
    }

    override fun onSharedPreferenceChanged(
        preferences: SharedPreferences?,
        key: String?
    ) {
        // Only keys registered through monitorSharedValue reach script.
        if (listeners.containsKey(key)) {
            preferences?.let {
                val returnObject = JSONObject()
                returnObject.put("key", key)
                // The raw stored value is sent. For a removed key the value is null and put drops
                // it, leaving only "key". The listener string is run as script, for example
                // "<listener>.onValueChanged({...});".
                returnObject.put("value", preferences.getAll()[key])
                (jsEngine as JavascriptBridge).evaluate("${listeners[key]}.onValueChanged($returnObject);")
            }
        }
    }
}
