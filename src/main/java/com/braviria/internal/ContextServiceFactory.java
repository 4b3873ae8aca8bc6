/*
 * Dagger factory that resolves a Context from the wrapped factory on each get and passes it to
 * BraviriaModule.provideContextService.
 */
package com.braviria.internal;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextServiceFactory implements Factory {
    public final Factory contextFactory;

    /**
     * The module argument is not stored; only the Context factory is kept.
     */
    public ContextServiceFactory(BraviriaModule braviriaModule, Factory factory) {
        this.contextFactory = factory;
    }

    @Override
    public final Object get() {
        return BraviriaModule.provideContextService((Context) this.contextFactory.get());
    }
}
