package com.draratix.android.sdk.api.data

import app.calendar.ScreenOrientation
import app.webclient.WebViewConfiguration

/** An ad as the offer viewer sees it: its type, the user agent it asks for and its orientation. */
interface Ad {
    val type: String

    /** The user agent the ad's web view uses, or null for the default. */
    fun a(): String?

    /** The orientation the ad allows. */
    fun b(): ScreenOrientation

    /** The web view settings the ad brings; the offer JSON carries none, so the defaults hold. */
    fun webViewConfig(): WebViewConfiguration? = null
}
