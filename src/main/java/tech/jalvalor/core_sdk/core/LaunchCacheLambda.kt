/*
 * A no-argument callback that, on each invoke, launches fetchServerConfig with its stored flags
 * and context on Dispatchers.IO in the process lifecycle scope, then returns without waiting.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LaunchCacheLambda(
    private val context: Context,
    private val cacheEnabled: Boolean,
    private val isTestMode: Boolean,
) : () -> Unit {
    override fun invoke() {
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            fetchServerConfig(cacheEnabled, isTestMode, context)
        }
    }
}
