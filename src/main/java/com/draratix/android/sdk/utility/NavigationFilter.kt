package com.draratix.android.sdk.utility

import app.imagecache.NavigationResult

/**
 * The core's say over a web view's navigation (app.imagecache.ScopedEventPublisher): b a download
 * (url, mime type), a(url) a window-open attempt, a(isMainFrame, url) a navigation attempt.
 */
interface NavigationFilter {
    fun b(url: String, mimeType: String): NavigationResult
    fun a(url: String): String?
    fun a(isMainFrame: Boolean, url: String): NavigationResult
}
