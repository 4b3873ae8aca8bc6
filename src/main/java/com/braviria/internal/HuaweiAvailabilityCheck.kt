/*
 * Reports whether Huawei Mobile Services can be used. It first probes for the HMS OpenDevice class
 * by reflection, then asks HuaweiApiAvailability.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import com.huawei.hms.api.HuaweiApiAvailability

// True only when the HMS OpenDevice class is present and HMS reports success.
internal class HuaweiAvailabilityCheck(private val context: ConsentProvider) : () -> Boolean {
    override fun invoke(): Boolean {
        return try {
            var result = false
            try {
                // A missing class is logged and returns false before the availability API is
                // touched.
                Class.forName("com.huawei.hms.opendevice.OpenDevice")
            } catch (ex: Throwable) {
                Logger.Tag.CORE.log(ClassNotFoundError("com.huawei.hms.opendevice.OpenDevice"))
                return result
            }
            // Any code other than 0 leaves the result false.
            if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context.context) == 0) {
                result = true
            }
            result
        } catch (ex: Throwable) {
            Logger.Tag.CORE.log(ErrorReport(ex.toString()))
            false
        }
    }
}
