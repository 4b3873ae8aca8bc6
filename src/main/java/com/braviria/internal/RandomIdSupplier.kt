package com.braviria.internal

import buffers.createBuffer

/**
 * Supplier of a nullable untyped value; callers must cast the result themselves.
 */
internal object RandomIdSupplier : () -> Any? {

    override fun invoke(): Any? = createBuffer(1, 10)
}
