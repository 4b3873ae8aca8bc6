/*
 * Declares callbacks for messages, errors, progress with a number, and completion.
 */
package com.dralanix.uniwebview;

public interface UniWebViewCallback {
    void onMessage(String message);
    void onError(ErrorInfo error);
    void onProgress(String progress, int n);
    void onFinished();
}
