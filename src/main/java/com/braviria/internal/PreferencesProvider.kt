/*
 * Opens private shared preferences named after the package, so "com.example.app" gives
 * "com.example.app_preferences".
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

internal class PreferencesProvider(private val context: Context) : Function0<SharedPreferences> {

    override fun invoke(): SharedPreferences = context.getSharedPreferences(
        "${context.packageName}_preferences",
        Context.MODE_PRIVATE
    )
}
