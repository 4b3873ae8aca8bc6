/*
 * Dagger factory that resolves a Context from the wrapped factory and returns the Lazy built by
 * BraviriaModule.provideLazyContext.
 */
package com.braviria.internal;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.Lazy;

public final class LazyContextFactory implements Factory {
    public final Factory contextFactory;

    public LazyContextFactory(BraviriaModule braviriaModule, Factory factory) {
        this.contextFactory = factory;
    }

    @Override
    public final Object get() {
        // A null result from provideLazyContext throws here instead of being injected.
        return (Lazy) Preconditions.checkNotNullFromProvides(BraviriaModule.provideLazyContext((Context) this.contextFactory.get()));
    }
}
