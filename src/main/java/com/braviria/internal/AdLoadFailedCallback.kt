package com.braviria.internal

import com.braviria.ads.AdLoadCallback

/**
 * A special callback to report webview availability exceptions through [AdLoadCallback.onAdLoadFailed].
 */
internal class AdLoadFailedCallback(
    private val callback: AdLoadCallback,
    private val error: WebViewUnavailableException,
) : Function0<Unit> {

    override fun invoke() {
        // Each invocation forwards the same stored error to the callback.
        callback.onAdLoadFailed(error)
    }
}
