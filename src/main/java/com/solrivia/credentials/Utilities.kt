/*
 * Stores small string values in a private SharedPreferences file, caching both the preferences and
 * one shared editor after first use. The first-open time is kept there in seconds and read back as
 * a Date, so getOrSaveOpenDate records the current time once and returns that same moment on later
 * calls.
 */
package com.solrivia.credentials

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import java.util.Date

object Utilities {
    private fun getOpenDate(context: Context): String? {
        return readStringLocalData(context, "open_date")
    }

    private fun getSharedPreferences(context: Context): SharedPreferences? {
        if(sp == null) sp = context.applicationContext.getSharedPreferences("provider_params_data", Context.MODE_PRIVATE)
        return sp
    }

    private fun saveOpenDate(context: Context, timestamp: String) {
        saveStringLocalData(context, "open_date", timestamp)
    }

    fun getOrSaveOpenDate(context: Context): Date {
        // An empty, missing or non-numeric stored value falls through to saving now; for example,
        // a stored "5" becomes Date(5000).
        return Date(getOpenDate(context)?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { it.toLong() * 1000 }.getOrNull() }
            ?: run {
                val now = Date()
                saveOpenDate(context, (now.time / 1000).toString())
                now.time
            }
        )
    }

    fun readStringLocalData(context: Context, name: String): String? {
        return getSharedPreferences(context)?.getString(name, "")
    }

    @SuppressLint("CommitPrefEdits")
    fun saveStringLocalData(context: Context, name: String, value: String?) {
        if (sed == null) sed = getSharedPreferences(context)?.edit()
        // A null value deletes the key instead of storing it.
        if (value == null) sed?.remove(name) else sed?.putString(name, value)
        sed?.commit()
    }

    private var sp: SharedPreferences? = null
    private var sed: SharedPreferences.Editor? = null
}
