package storage

import android.content.Context
import android.content.SharedPreferences
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.js.JsEngine
import jsbridge.JavascriptBridge

/**
 * Bridge for storing and retrieving information from LocalStorage
 */
internal class LocalStorageBridge(
    appContext: Context,
    jsEngine: JsEngine
) {

    private val preferences: SharedPreferences by lazy {
        appContext.getSharedPreferences(
            "draratix_prefs_internal",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Exposes this object to script as draraTixLocalStorage, so script can call getItem and setItem.
     */
    init {
        (jsEngine as JavascriptBridge).addJavascriptInterface(
            "draraTixLocalStorage",
            this
        )
    }

    /**
     * gets an item from preferences with the given key
     */
    @RetainMethodSignature
    fun getItem(key: String): String? {
        // "ad_id_opted_out" is the only key with a default. If it is unset, script reads "false"
        // instead of null.
        return if (key == "ad_id_opted_out") {
            preferences.getString(key,"false")
        } else {
            preferences.getString(key, null)
        }
    }

    /**
     * Sets an item in preferences with a key value pair
     */
    @RetainMethodSignature
    fun setItem(key: String, value: String) {
        // apply() writes to disk asynchronously. A getItem right after still reads the new value
        // from memory.
        preferences.edit().putString(key, value).apply()
    }
}
