package com.braviria.am.analytics

import com.braviria.internal.modules.AptModule
import com.braviria.internal.modules.Core
import sydadex.SydaDexModule

/**
 * Adapts SydaDexModule to AptModule: name and versions are fixed strings, and init
 * forwards the core unchanged.
 */
internal class AmModule(private val origin: SydaDexModule = SydaDexModule()) :
    AptModule {

    override val name: String
        get() = "SydaDexModule"

    override val versionName: String
        get() = "0.2.3"

    override val versionCode: String
        get() = "14"

    override fun init(
        core: Core,
    ): Unit = origin.init(core)
}
