/*
 * Lists the kinds of event passed to a dispatcher: page loading, messages, downloads, scripts,
 * animations, transitions, windows, snapshots and authentication.
 */
package com.dralanix.uniwebview;

public enum WebViewEventType {
    /**
     * Declaration order sets the ordinals, so inserting a constant shifts every later ordinal.
     */
    PageFinished,
    PageStarted,
    PageErrorReceived,
    PageProgressChanged,
    MessageReceived,
    WebViewDone,
    FileDownloadStarted,
    FileDownloadFinished,
    AddJavaScriptFinished,
    EvalJavaScriptFinished,
    AnimateToFinished,
    ShowTransitionFinished,
    HideTransitionFinished,
    SafeBrowsingFinished,
    MultipleWindowOpened,
    MultipleWindowClosed,
    CaptureSnapshotFinished,
    AuthFinished,
    AuthErrorReceived,
    SnapshotRenderingStarted,
    WebContentProcessDidTerminate
}
