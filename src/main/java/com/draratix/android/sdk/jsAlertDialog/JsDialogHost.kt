package com.draratix.android.sdk.jsAlertDialog

/** The screen that shows a page's JavaScript dialogs; l() closes it. */
interface JsDialogHost {
    fun l()
}
