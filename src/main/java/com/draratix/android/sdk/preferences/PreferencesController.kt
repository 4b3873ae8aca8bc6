package com.draratix.android.sdk.preferences

import android.content.SharedPreferences

/** The shared-preferences bridge of the core. */
interface PreferencesController {
    val preferences: SharedPreferences
}
