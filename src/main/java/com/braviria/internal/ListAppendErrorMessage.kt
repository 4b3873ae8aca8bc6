package com.braviria.internal

internal class ListAppendErrorMessage(private val value: List<*>) : Function0<String> {
    /**
     * The list's toString runs only when this message is invoked.
     */
    override fun invoke(): String = "Couldn't append $value as List<*>"
}
