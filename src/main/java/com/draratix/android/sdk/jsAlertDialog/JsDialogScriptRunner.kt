package com.draratix.android.sdk.jsAlertDialog

/** Runs the script that a JavaScript dialog's button names in the ad's web view. */
interface JsDialogScriptRunner {
    fun evaluateJavascript(script: String)
}
