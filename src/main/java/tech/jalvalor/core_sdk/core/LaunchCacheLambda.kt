package tech.jalvalor.core_sdk.core

import android.content.Context

internal class LaunchCacheLambda(
    private val context: Context,
    private val cacheEnabled: Boolean,
    private val isTestMode: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Hands a ClickVideoTask built from both flags and the context to X3.g_2.d on each invoke.
        X3.g_2.d(
            androidx.lifecycle.o_2.a(androidx.lifecycle.x_2.j.a()),
            X3.D_2.b(),
            null,
            ClickVideoTask(
                cacheEnabled,
                isTestMode,
                context,
                null
            ),
            2,
            null
        )
    }
}
