/*
 * Builds an AdvertisingIdProvider from the Context returned by p1.e, or returns null when that
 * fails.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context

internal object ContextFactory2 : (L4.a_2, I4.a_2) -> AdvertisingIdProvider? {
    override fun invoke(
        p1: L4.a_2,
        p2: I4.a_2,
    ) = try {
        AdvertisingIdProvider(p1.e(Context::class, null, null) as Context)
    } catch (error: Throwable) {
        Logger.Tag.CORE.report(error, GaidErrorMessage)
        null
    }
}
