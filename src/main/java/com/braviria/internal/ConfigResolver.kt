package com.braviria.internal

import com.braviria.BraviriaConfig

/**
 * Provides resolved SDK configuration values based on development and remote settings.
 *
 * @property devConfig Configuration provided during SDK initialization.
 */
internal class ConfigResolver(private val devConfig: BraviriaConfig) {

    /**
     * Remote configuration.
     * May be null if no remote configuration is available.
     */
    var remoteConfig: RemoteConfig? = null

    /**
     * Returns the API host used for network requests.
     */
    val host: String
        get() = remoteConfig?.apiHost?.value ?: devConfig.apiHost ?: DEFAULT_HOST

    /**
     * Returns the API URL prefix.
     */
    val urlPrefix: String
        get() = remoteConfig?.apiUrlPrefix?.value ?: devConfig.apiUrlPrefix ?: DEFAULT_URL_PREFIX

    /**
     * Indicates whether debug logging is enabled.
     */
    val isDebugEnabled: Boolean
        get() = devConfig.debugEnabled ?: remoteConfig?.debugEnabled?.value ?: false

    /**
     * Returns the network request timeout in milliseconds.
     */
    val requestTimeout: Long
        get() = remoteConfig?.eventsTimeout?.value ?: DEFAULT_REQUEST_TIMEOUT

    /**
     * Returns the prefetch cache timeout in milliseconds.
     */
    val prefetchTimeout: Long
        get() {
            // The remote value wins over the developer value, and the default applies only when
            // both are null.
            val value = (remoteConfig?.prefetchTimeout?.value ?: devConfig.prefetchTimeout) ?: DEFAULT_PREFETCH_TIMEOUT
            // A zero or negative value falls back to the default, for example 0 becomes 3_600_000
            // ms, which is one hour.
            return if (value > 0) value else DEFAULT_PREFETCH_TIMEOUT
        }

    /**
     * Returns the session timeout in milliseconds.
     */
    val sessionTimeout: Long
        get() {
            // This uses the same precedence as prefetchTimeout. For example -1 becomes 600_000 ms,
            // which is ten minutes.
            val value = (remoteConfig?.sessionTimeout?.value ?: devConfig.sessionTimeout) ?: DEFAULT_SESSION_TIMEOUT
            return if (value > 0) value else DEFAULT_SESSION_TIMEOUT
        }

    private companion object {
        /** default API host used for requests. */
        const val DEFAULT_HOST = "client-api.sdk-vendor.example"

        /** default API URL prefix. */
        const val DEFAULT_URL_PREFIX = "api/"

        /** default network request timeout in milliseconds. */
        const val DEFAULT_REQUEST_TIMEOUT = 5_000L

        /** default prefetch cache timeout in milliseconds. */
        const val DEFAULT_PREFETCH_TIMEOUT = 3_600_000L

        /** default session timeout in milliseconds. */
        const val DEFAULT_SESSION_TIMEOUT = 600_000L
    }
}
