/*
 * Reports whether the Huawei ad identifier can be used. The identifier client class must be
 * loadable, and Huawei Mobile Services must return 0 from its availability check. Any failure
 * along the way is logged and yields false.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.huawei.hms.api.HuaweiApiAvailability

internal class HuaweiAdIdAvailabilityCheck(private val owner: OaidProvider) : () -> Boolean {

    override fun invoke(): Boolean {
        return try {
            try {
                Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient")
            } catch (t: Throwable) {
                Logger.Tag.CORE.warn(ClassNotFoundError("com.huawei.hms.ads.identifier.AdvertisingIdClient"))

                // Returns straight from invoke, so the service check below is skipped.
                return false
            }

            HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(owner.context) == 0
        } catch (t: Throwable) {
            Logger.Tag.CORE.warn { "OAID is not available, cause: $t" }

            false
        }
    }
}
