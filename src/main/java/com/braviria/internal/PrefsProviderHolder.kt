/*
 * Holds lazily created SharedPreferences, which are opened only when prefsProvider is first read.
 */
package com.braviria.internal

import android.content.SharedPreferences

internal class PrefsProviderHolder(val prefsProvider: Lazy<SharedPreferences>)
