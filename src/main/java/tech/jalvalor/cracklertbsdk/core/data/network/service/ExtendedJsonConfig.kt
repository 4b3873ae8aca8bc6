package tech.jalvalor.cracklertbsdk.core.data.network.service

import u5.g_2

/**
 * Builder action for the Json instance used to encode requests.
 */
internal object ExtendedJsonConfig
    : (g_2) -> Unit {
    override fun invoke(builder: g_2) {
        builder.g(true)
        builder.h(true)
        builder.e(true)
    }
}
