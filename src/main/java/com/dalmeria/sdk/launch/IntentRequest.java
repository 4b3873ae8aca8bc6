/*
 * Request type 1, the position reported in its results; it opens the link through the routing it
 * inherits unchanged.
 */
package com.dalmeria.sdk.launch;

public final class IntentRequest extends UrlRequest {

    public IntentRequest(String urlWrapper, WebViewLauncher webViewLauncher, int fallbackType, int launcherMode, long eventTime) {
        super(urlWrapper, webViewLauncher, fallbackType, launcherMode, eventTime);
    }

    @Override
    public int getType() {
        return 1;
    }

}
