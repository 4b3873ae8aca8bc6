/*
 * Decides whether the advertising ID can be read: the client class must load and Google Play
 * services must report SUCCESS for the owner's context, and every other outcome is logged and
 * gives false.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

internal class AdvertisingIdAvailability(private val owner: AdvertisingIdProvider) : () -> Boolean {
    override fun invoke(): Boolean {
        return try {
            if (haveAdvertisingClient) {
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(owner.context) ==
                    ConnectionResult.SUCCESS
            } else {
                Logger.Tag.CORE.report(ClassNotFoundError("com.google.android.gms.ads.identifier.AdvertisingIdClient"))
                false
            }
        } catch (e: Throwable) {
            Logger.Tag.CORE.report(GaidUnavailableMessage(e))
            false
        }
    }

    /**
     * Touching the class literal forces the class to load, so a missing ads identifier library
     * becomes a caught Throwable and false.
     */
    private val haveAdvertisingClient: Boolean
        get() = try {
            AdvertisingIdClient::class.java
            true
        } catch (e: Throwable) {
            false
        }
}
