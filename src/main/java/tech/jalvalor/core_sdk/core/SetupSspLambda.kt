/*
 * A callback that reports an initialized SSP to CrackleSdk, then passes config.u to that SSP's
 * setAppVolume only when config.u differs from 1.0.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.ssp.SSP

internal class SetupSspLambda(
    private val context: Context,
    private val sspPair: Pair<String, SSP>,
) : () -> Unit {
    override fun invoke() {
        CrackleSdk.onSspInitialized(context, sspPair.second)
        if (AdCacheManager.config.u != 1.0) {
            sspPair.second.setAppVolume(
                context,
                AdCacheManager.config.u
            )
        }
    }
}
