/*
 * Acts as a no-argument function that starts CacheRefreshCoroutine for the given context and index
 * on an IO coroutine in the process-wide scope, then returns at once.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeferredLaunchAction(private val context: Context, private val index: Int) : () -> Unit {
    override fun invoke() {
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            CacheRefreshCoroutine(context, index).run()
        }
    }
}
