package com.braviria.internal

object RandomStringProvider : () -> Any {
    /**
     * Returns the result of a4.c_2.b(1, 10), evaluated again on each call.
     */
    override fun invoke(): Any = a4.c_2.b(1, 10)
}
