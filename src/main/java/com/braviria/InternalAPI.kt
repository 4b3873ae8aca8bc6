package com.braviria

/**
 * Marks SDK members meant for the SDK's own adapters, not for apps.
 */
@Retention(AnnotationRetention.BINARY)
annotation class InternalAPI
