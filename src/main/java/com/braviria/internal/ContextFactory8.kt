/*
 * Builds a ConnectionAwareIdStore from the Context that the given FactoryScope resolves.
 */
package com.braviria.internal

import android.content.Context

object ContextFactory8 : Function2<FactoryScope, FactoryParams, ConnectionAwareIdStore> {

    override fun invoke(p1: FactoryScope, p2: FactoryParams): ConnectionAwareIdStore = p1.run {
        ConnectionAwareIdStore(get<Context>(Context::class, null, null))
    }
}
