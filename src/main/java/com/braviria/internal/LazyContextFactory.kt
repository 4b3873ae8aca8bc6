/*
 * Resolves the Context as soon as the factory is called. It defers creating the
 * SharedPrefsProvider until the Lazy's value is first read.
 */
package com.braviria.internal

import android.content.Context

object LazyContextFactory : Function2<FactoryScope, FactoryParams, Lazy<SharedPrefsProvider>> {

    override fun invoke(p1: FactoryScope, p2: FactoryParams) = p1.run {
        val context = get<Context>(Context::class, null, null)
        lazy { SharedPrefsProvider(context) }
    }
}
