/*
 * Wraps a call to CrackleAdLoader.loadAdUnit as a () -> Unit so it can be stored and run later.
 * Each invoke passes the constructor values, a key made from the current time in milliseconds,
 * NoOpUnitLambda as the callback and the same fixed starting values.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo

class AdLoadAction(
    private val context: Context,
    private val requestConfig: AdUnitInfo,
    private val preload: Boolean,
    private val price: Double,
    private val timeoutMs: Int
) : () -> Unit {
    override fun invoke() {
        // Two invokes within the same millisecond produce the same key string.
        CrackleAdLoader.loadAdUnit(
            context,
            requestConfig,
            System.currentTimeMillis().toString(),
            preload,
            price,
            false,
            NoOpUnitLambda,
            0,
            0,
            CrackleInAppBid(),
            false,
            AdErrors.internalError,
            timeoutMs
        )
    }
}
