/*
 * Builds a singleton definition keyed by the params class, with a ParamsProvider over the given
 * params. It passes that definition through FlowFactory.createFlow with p1, hands the result to
 * p1.g when p1.e() is true, and then passes it to D4.e_2.
 */
package com.braviria.internal

import com.braviria.BraviriaParams

internal class ParamsModuleDefinition(private val params: BraviriaParams) :
    (H4.a_2) -> Unit {
    override fun invoke(p1: H4.a_2) {
        val value = ParamsProvider(params)
        val factoryInstanceFactory = D4.a_2(
            K4.c_2.e.a(),
            BraviriaParams::class,
            null,
            value,
            D4.d_2.Singleton,
            emptyList()
        )
        val instanceFactory = FlowFactory.createFlow(factoryInstanceFactory, p1)
        if (p1.e()) p1.g(instanceFactory)
        D4.e_2(p1, instanceFactory)
    }
}
