package com.draratix.android.sdk.jsAlertDialog

/** Runs the script that a JavaScript dialog's button names in the ad's web view. */
interface c_2 {
    fun evaluateJavascript(script: String)
}
