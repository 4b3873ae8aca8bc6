/*
 * Suspends while it collects the view's page-finished flow into a WebViewReadyCollector.
 */
package com.braviria.internal

internal suspend fun collectPageFinishedEvents(view: AdWebFragment) {
    view.webViewClient.onPageFinishedFlow.collect(WebViewReadyCollector(view))
}
