package com.draratix.android.sdk.utility

/** The dialog telling the user that the connection is lost; k() dismisses it. */
interface InternetConnectionDialog {
    fun k()
}
