package com.braviria.internal.modules

/**
 * An add-on module of the SDK (such as am/analytics/AmModule): named and versioned, initialised
 * with the SDK's [Core].
 */
interface AptModule {
    val name: String
    val versionName: String
    val versionCode: String
    fun init(core: Core)
}
