package com.braviria.internal

/**
 * Run once the SDK is initialized (at once if it already is): the adapter's impression listening is activated,
 * and the activator set so far, if any, runs.
 */
internal class OnSdkInitialized(private val adapter: BraviriaMediationAdapter) : () -> Unit {
    override fun invoke() {
        if (adapter.activated.compareAndSet(false, true)) adapter.impressionListener?.invoke()
    }
}
