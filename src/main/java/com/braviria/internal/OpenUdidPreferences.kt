/*
 * Opens the app-private open_udid_cache SharedPreferences through the context held by the consent
 * store, looking the file up by name on each call.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

internal class OpenUdidPreferences(private val holder: ConsentStore) : () -> SharedPreferences {

    override fun invoke(): SharedPreferences =
        holder.context.getSharedPreferences("open_udid_cache", Context.MODE_PRIVATE)

}
