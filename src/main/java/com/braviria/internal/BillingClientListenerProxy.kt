/*
 * Acts as a reflective InvocationHandler for a billing setup listener, passing the first argument
 * of onBillingSetupFinished to the listener as a BillingResponse.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class BillingClientListenerProxy(
    private val listener: BillingSetupListener,
) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?) {
        if (method?.name == "onBillingSetupFinished" && !args.isNullOrEmpty()) try {
            BillingResponse(args[0]!!).let(listener)
        } catch (e: Exception) {
            Logger.Tag.CORE.debug(e, BillingResultError)
        }
    }
}
