// Stand-in for Huawei's open-device client (ODID, com.huawei.hms.opendevice), which no registry
// serves: without HMS on this device the ODID task fails.
package com.huawei.hms.opendevice

import android.content.Context
import com.huawei.hmf.tasks.Task
import com.huawei.hms.support.api.opendevice.OdidResult

class OpenDeviceClient internal constructor() {
    val odid: Task<OdidResult>
        get() = Task.failure(IllegalStateException("HMS is not available on this device"))
}

object OpenDevice {
    @JvmStatic
    fun getOpenDeviceClient(context: Context): OpenDeviceClient = OpenDeviceClient()
}
