package com.braviria.internal

/**
 * Holder for [Prefs].
 *
 * @property prefsProvider Lazily provides the [Prefs] instance.
 */
@Suppress("UnusedPrivateProperty")
internal class PrefsHolder(private val prefsProvider: Lazy<Prefs>)
