package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** The mediation adapter's lazy ConfigManager: the SDK's single, from the adapter's Koin. */
internal class LazyDependencyResolver(private val component: KoinComponent) : () -> ConfigManager {
    override fun invoke(): ConfigManager = component.get()
}
