// Stand-in for Huawei's advertising id client (OAID, com.huawei.hms.ads.identifier), which no
// registry serves: without HMS on this device there is no id to read, so the call fails.
package com.huawei.hms.ads.identifier

import android.content.Context
import java.io.IOException

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = throw IOException("HMS is not available on this device")
}
