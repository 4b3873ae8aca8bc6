package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

/**
 * Provides the application's shared preferences.
 * Implements invoke to allow usage as a simple function.
 */
internal class SharedPrefsProvider(private val context: Context) : () -> SharedPreferences {

    /**
     * Every call uses the same preferences name, so all SDK values share one private file.
     */
    override fun invoke(): SharedPreferences {
        return context.getSharedPreferences(PrefsName, Context.MODE_PRIVATE)
    }

    /**
     * Keeping the name in one place keeps readers and writers on the same file.
     */
    private companion object {
        /** Name of the shared preferences used by the SDK. */
        const val PrefsName = "braviria"
    }
}
