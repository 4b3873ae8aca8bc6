/*
 * Dagger factory that resolves a Context and passes it to BraviriaModule.provideServiceContext,
 * without a non-null check on the result.
 */
package com.braviria.internal;

import android.content.Context;

import dagger.internal.Factory;

public final class ServiceContextFactory implements Factory {
    public final Factory contextFactory;

    public ServiceContextFactory(BraviriaModule braviriaModule, Factory factory) {
        this.contextFactory = factory;
    }

    @Override
    public final Object get() {
        return BraviriaModule.provideServiceContext((Context) this.contextFactory.get());
    }
}
