/*
 * Defines an error with a fixed message for devices without a usable WebView, passing 20011 and 4
 * to AptError2.
 */
package com.braviria.internal;

public final class WebViewUnavailableException extends AptError2 {
    public WebViewUnavailableException() {
        super("WebView is not available on this device.", 20011, 4);
    }
}
