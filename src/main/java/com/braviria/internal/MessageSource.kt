package com.braviria.internal

/**
 * Abstracts a message source: its id, availability, expiry and suspending load.
 */
internal interface MessageSource {

    fun getMessageId(): String?

    fun isAvailable(): Boolean

    fun isExpired(): Boolean

    suspend fun loadMessage(): AdvertisingIdInfo?
}
