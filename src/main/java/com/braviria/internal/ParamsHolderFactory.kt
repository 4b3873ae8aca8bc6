/*
 * Supplies a ParamsHolder wrapping the params factory's current value, creating a new holder on
 * every get.
 */
package com.braviria.internal

import com.braviria.BraviriaParams
import dagger.internal.Factory
import dagger.internal.Preconditions

internal class ParamsHolderFactory(
    module: BraviriaModule,
    private val params: Factory<BraviriaParams>
) : Factory<ParamsHolder> {

    override fun get(): ParamsHolder = Preconditions.d(ParamsHolder(params.get()))
}
