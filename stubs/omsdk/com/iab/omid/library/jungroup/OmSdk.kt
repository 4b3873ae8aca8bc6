// Stand-in for the Open Measurement SDK (package com.iab.omid.library.jungroup), which no registry
// serves: activation state only.
package com.iab.omid.library.jungroup

import android.content.Context

enum class OmSdk {
    INSTANCE;

    @Volatile
    var isActive: Boolean = false
        private set

    fun activate(context: Context) {
        requireNotNull(context.applicationContext) { "Application Context cannot be null" }
        isActive = true
    }
}

/** The SDK's entry point: a(context) activates it. */
object a_2 {
    @JvmStatic
    fun a(context: Context) = OmSdk.INSTANCE.activate(context)
}
