/*
 * Reports whether the advertising_id and limit_ad_tracking secure settings can be read through the
 * owner's context, logging the failure and returning false when they cannot.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.provider.Settings

internal class AdTrackingChecker(private val owner: ReferrerRepository) : Function0<Boolean> {

    override fun invoke(): Boolean {
        // Only checks that both settings can be read; their values are ignored
        return try {
            val contentResolver = owner.context.getContentResolver()
            Settings.Secure.getString(contentResolver, "advertising_id")
            // Only this call can throw SettingNotFoundException, since getInt has no default. Any
            // other exception is not caught here.
            Settings.Secure.getInt(contentResolver, "limit_ad_tracking")
            true
        } catch (e: Settings.SettingNotFoundException) {
            Logger.Tag.CORE.log(AdTrackingErrorMessage(exception = e))
            false
        }
    }
}
