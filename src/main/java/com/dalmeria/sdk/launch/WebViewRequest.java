/*
 * Request type 5, the position reported in its results; it opens the link through the routing it
 * inherits unchanged.
 */
package com.dalmeria.sdk.launch;

public final class WebViewRequest extends UrlRequest {

    public WebViewRequest(String urlWrapper, WebViewLauncher webViewLauncher, int fallbackType, int launcherMode, long eventTime) {
        super(urlWrapper, webViewLauncher, fallbackType, launcherMode, eventTime);
    }

    @Override
    public int getType() {
        return 5;
    }

}
