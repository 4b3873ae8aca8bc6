package com.braviria.internal

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * The billing client's purchases listener: the SDK only reads the client's settings and buys
 * nothing, so purchase updates are ignored.
 */
internal class PurchasesUpdateHandler : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? = when (method?.name) {
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === args?.getOrNull(0)
        "toString" -> "PurchasesUpdateHandler"
        else -> null
    }
}
