package com.braviria.internal

import android.content.SharedPreferences

/**
 * Holder for [Prefs].
 *
 * @property prefsProvider Lazily provides the [Prefs] instance.
 */
@Suppress("UnusedPrivateProperty")
internal class PrefsHolder(internal val prefsProvider: Lazy<SharedPreferences>)
