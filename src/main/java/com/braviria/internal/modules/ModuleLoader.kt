package com.braviria.internal.modules

import android.content.Context
import com.braviria.internal.ProviderRegistry
import com.braviria.internal.identifier.IdProvider

/**
 * The SDK's [Core] for its add-on modules: each module bundled with the app (found by class name;
 * one that is not bundled is skipped) is created and initialised with the SDK's context, logger and
 * identifier registry, whose providers go into every message the SDK sends.
 */
internal class ModuleLoader(override val context: Context, private val registry: ProviderRegistry) : Core, Core.Logger {
    override val logger: Core.Logger get() = this

    override fun registerIdentifierProvider(name: String, provider: IdProvider) {
        registry.named[name] = provider
    }

    override fun error(tag: String, throwable: Throwable?, message: () -> String) =
        com.braviria.internal.logger.Logger.Tag.CORE.error(throwable) { "$tag: ${message()}" }

    fun load(vararg classNames: String) = classNames.mapNotNull { runCatching { Class.forName(it) }.getOrNull() }.forEach {
        val module = it.getDeclaredConstructor().newInstance() as AptModule
        module.init(this)
        com.braviria.internal.logger.Logger.Tag.CORE.log { "Module ${module.name} ${module.versionName} (${module.versionCode}) loaded" }
    }
}
