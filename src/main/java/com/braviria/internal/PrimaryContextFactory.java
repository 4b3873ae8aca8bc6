/*
 * Dagger factory that resolves a Context and passes it to BraviriaModule.providePrimaryContext,
 * without a non-null check on the result.
 */
package com.braviria.internal;

import android.content.Context;

import dagger.internal.Factory;

public final class PrimaryContextFactory implements Factory {
    public final Factory contextFactory;

    public PrimaryContextFactory(BraviriaModule braviriaModule, Factory factory) {
        this.contextFactory = factory;
    }

    @Override
    public final Object get() {
        return BraviriaModule.providePrimaryContext((Context) this.contextFactory.get());
    }
}
