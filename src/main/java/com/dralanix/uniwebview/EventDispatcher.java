/*
 * Sends events for a context, either with a string argument or with error information.
 */
package com.dralanix.uniwebview;

public interface EventDispatcher {
    void sendEvent(String context,WebViewEventType eventType,String arg);

    void sendErrorEvent(String context, WebViewEventType eventType, ErrorInfo error);
}
