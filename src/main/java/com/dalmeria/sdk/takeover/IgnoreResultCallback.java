/*
 * Completion callback for BitmapLoader.fadeIn; the Void result is discarded.
 */
package com.dalmeria.sdk.takeover;

import android.webkit.ValueCallback;

public final class IgnoreResultCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        Void ignored = (Void) obj;
    }
}
