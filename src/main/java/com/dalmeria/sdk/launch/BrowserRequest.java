/*
 * Request type 4 for a link; it opens the link through the scheme-based routing it inherits, with
 * no checks of its own.
 */
package com.dalmeria.sdk.launch;

public final class BrowserRequest extends UrlRequest {

    public BrowserRequest(String urlWrapper, WebViewLauncher browserLauncher, int fallbackType, int launcherMode, long eventTime) {
        super(urlWrapper, browserLauncher, fallbackType, launcherMode, eventTime);
    }

    @Override
    public int getType() {
        return 4;
    }

}
