/*
 * Holds process-wide Mintegral adapter state in one singleton: initialization and in-progress
 * flags, a load state, queued callbacks, a timeout and the app and unit identifiers.
 */
package tech.jalvalor.mintegral

import java.util.concurrent.atomic.AtomicBoolean

internal object SdkConfig {
    val initialized = AtomicBoolean(false)

    @Volatile
    var loadState = 0
    /**
     * This is a plain mutable list with no atomic or volatile guard, so access from several
     * threads needs outside locking.
     */
    val pendingCallbacks = mutableListOf<() -> Unit>()
    val inProgress = AtomicBoolean(false)

    @Volatile
    var timeoutMillis: Long = 1_000

    @Volatile
    var appKey: String = ""

    @Volatile
    var appId: String = ""

    @Volatile
    var unitId: String = ""

    const val defaultSettings = "com.mbridge.msdk.foundation.controller.c,m,e,com.mbridge.msdk.system.a,map,mbridge_appid~~~" +
            "com.mbridge.msdk.foundation.controller.c,n,e,com.mbridge.msdk.system.a,map,mbridge_appid~~~" +
            "com.mbridge.msdk.foundation.controller.c,m,d,com.mbridge.msdk.system.a,map,mbridge_appid"
}
