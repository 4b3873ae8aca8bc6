/*
 * A Koin factory lambda that builds a DeviceInfoProvider from four dependencies resolved by type
 * from the scope.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val BraviriaSingleFactory = fun Scope.(it: ParametersHolder): DeviceInfoProvider {
    return DeviceInfoProvider(get(), get(), get(), get())
}
