/*
 * Dagger factory whose get returns the shared DeviceId.INSTANCE, never a new object.
 */
package com.braviria.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultDeviceIdFactory implements Factory {
    public final BraviriaModule module;

    public DefaultDeviceIdFactory(BraviriaModule braviriaModule) {
        this.module = braviriaModule;
    }

    @Override
    public final Object get() {
        BraviriaModule braviriaModule = this.module;
        // getClass() throws NullPointerException when the module is null, so a missing module
        // fails here before the instance is checked and returned.
        braviriaModule.getClass();
        return (DeviceId) Preconditions.checkNotNullFromProvides(DeviceId.INSTANCE);
    }
}
