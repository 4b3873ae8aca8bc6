package com.braviria.internal

internal interface MessageSource {

    val messageId: String

    val isAvailable: Boolean

    val isExpired: Boolean

    /**
     * Loading suspends; a null result means no message could be produced.
     */
    suspend fun loadMessage(): AdMessage?
}
