package webviewevents

import app.imagecache.DispatchEventJob
import com.draratix.android.sdk.webview.WebViewContainer

/** Sends a DOM CustomEvent with the given detail to the page in this container. */
fun WebViewContainer.dispatchEvent(eventName: String, detail: String) = DispatchEventJob(this, eventName, detail)()
