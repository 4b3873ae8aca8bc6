/*
 * Handles calls on a dynamic proxy listener: only onBillingConfigResponse with at least one
 * argument reaches the resumer, with the first argument wrapped as the response and an optional
 * second one in a CountryCodeReader.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class BillingConfigInvocationHandler(
    private val listener: ResultResumer,
) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        try {
            if ("onBillingConfigResponse" == method?.name && !args.isNullOrEmpty()) {
                listener(
                    BillingResponse(args[0]!!),
                    args.getOrNull(1)?.let(::CountryCodeReader)
                )
            }
        } catch (t: Exception) {
            Logger.Tag.CORE.report(t, BillingConfigErrorMessage)
        }
        // Every call returns Unit, matched or not, and a thrown Exception is logged instead of
        // reaching the proxy's caller.
        return Unit
    }
}
