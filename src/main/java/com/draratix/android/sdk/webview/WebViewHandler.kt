package com.draratix.android.sdk.webview

import android.webkit.DownloadListener

/** What a web view's clients hand its events to (app.webclient.WebViewController); it also takes its downloads. */
interface WebViewHandler : DownloadListener
