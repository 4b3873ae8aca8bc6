package com.braviria.internal

import android.provider.Settings

/**
 * Whether the device has an AFID: the advertising id that Fire OS keeps in the secure settings.
 */
internal class FullscreenAdDelegate(private val repository: ReferrerRepository) : () -> Boolean {
    override fun invoke(): Boolean =
        runCatching { Settings.Secure.getString(repository.context.contentResolver, "advertising_id") }
            .getOrNull().isNullOrEmpty().not()
}
