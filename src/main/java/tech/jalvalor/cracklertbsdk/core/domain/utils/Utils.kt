package tech.jalvalor.cracklertbsdk.core.domain.utils

import java.util.concurrent.atomic.AtomicReference

/** Values of this app and publisher that the RTB client sends with its requests. */
object Utils {
    @JvmField
    val packageName: AtomicReference<String> = AtomicReference("")
    @JvmField
    val pubId: AtomicReference<String> = AtomicReference("")
}
