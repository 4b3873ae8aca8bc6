/*
 * Dagger factory that creates a new SessionStore on each get; the module argument is not kept.
 */
package com.braviria.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionStoreFactory implements Factory {
    public SessionStoreFactory(BraviriaModule braviriaModule) {
    }

    @Override
    public final Object get() {
        return (SessionStore) Preconditions.checkNotNullFromProvides(new SessionStore());
    }
}
