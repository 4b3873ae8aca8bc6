package com.braviria.internal

/** Default texts by error code, for an AptError2 made without a message; none is defined yet. */
internal object ErrorMessages {
    @JvmField
    val messages: Map<Int, String> = emptyMap()
}
