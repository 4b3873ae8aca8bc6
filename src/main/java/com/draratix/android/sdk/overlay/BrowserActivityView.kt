package com.draratix.android.sdk.overlay

/** The in-app browser's Activity as its presenter reaches it (DraraTixBrowserActivity). */
interface BrowserActivityView {
    fun createCalendarEvent(data: String)
    fun openShareSheet(data: String)
}
