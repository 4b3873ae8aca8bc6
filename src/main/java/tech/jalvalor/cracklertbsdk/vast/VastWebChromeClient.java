package tech.jalvalor.cracklertbsdk.vast;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Passes JS console messages to the default handling, retrying once if it throws.
 */
public final class VastWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            // The default implementation is called again if it throws.
            return super.onConsoleMessage(consoleMessage);
        } catch (Throwable t) {
            // A second throw from this call propagates to the caller.
            return super.onConsoleMessage(consoleMessage);
        }

    }
}
