package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context

internal object ContextFactory3 : (FactoryScope.KoinScope, FactoryParams.KoinParameters)->ConfigProvider2? {
    override fun invoke(p1: FactoryScope.KoinScope, p2: FactoryParams.KoinParameters): ConfigProvider2? {
        // Any Throwable, including an Error, is logged and turned into null, so every consumer
        // must accept a missing provider.
        return try {
            ConfigProvider2(
                p1.get(
                    Context::class,
                    null,
                    null
                ) as Context
            )
        } catch (t: Throwable) {
            Logger.Tag.CORE.logError(t, OaidProviderFailureMessage)
            null
        }
    }
}
